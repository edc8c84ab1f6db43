/*
 * Drives MainActivity's messages fetch in Robolectric, against either a local HTTP server or a
 * closed port, and checks which error dialog appears. serve starts an HttpServer on loopback that
 * answers /messages.json with a fixed body. launch stores that URL through TestSupport before
 * building the activity. waitForMessage polls until the latest showing dialog holds a TextView
 * with the expected string. The server field is shared so that tearDown can stop whatever server
 * the last serve call started.
 */
package com.solviza.dev.ui;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;

import com.solviza.dev.R;
import com.solviza.dev.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YabMessengerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by serve, so it stays null in tests that never serve, and tearDown checks for that.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 stops the server at once, so its port is freed between tests.
            server.stop(0);
        }
    }

    @Test
    public void foreignReleaseIsRefusedAndOkFinishes() throws Exception {
        // The release value here is not one the app accepts, so the fetch is expected to end in
        // the error dialog carrying code 1005.
        MainActivity activity = launch(serve("{\"release\":\"c29tZW9uZSBlbHNl\",\"messages\":[]}"));
        waitForMessage(app.getString(R.string.messenger_error, 1005));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineAndMalformedAnswersShowTheirErrors() throws Exception {
        // Nothing listens on a closed port, so the connection fails, and that maps to the offline
        // message rather than to a numbered error.
        launch("http://127.0.0.1:" + TestSupport.closedPort() + "/messages.json");
        waitForMessage(app.getString(R.string.messenger_offline));

        // A second activity is built in the same test; a 200 answer whose body is HTML instead of
        // the expected JSON yields the text for code 1001.
        launch(serve("<html>not json</html>"));
        waitForMessage(app.getString(R.string.messenger_error, 1001));
    }

    private String serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back through
        // getAddress to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/messages.json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count, so
            // a body with non-ASCII text would still match.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/messages.json";
    }

    /**
     * The URL is stored first, and then setup runs the activity through create, start and resume,
     * so the activity sees that URL from its first lifecycle step.
     */
    private MainActivity launch(String url) {
        TestSupport.pointMessagesAt(app, url);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void waitForMessage(String message) throws Exception {
        // The dialog shows up only after the fetch answers, so this polls through
        // TestSupport.waitUntil. It returns true once the latest dialog is showing and any
        // TextView in its window reads exactly the message.
        TestSupport.waitUntil(() -> {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return false;
            }
            List<TextView> texts = new ArrayList<>();
            // The whole decor view is walked, so the text matches whether it sits in the title,
            // the body or a button.
            TestSupport.collect(dialog.getWindow().getDecorView(), TextView.class, texts);
            for (TextView text : texts) {
                if (text.getText().toString().equals(message)) {
                    return true;
                }
            }
            return false;
        });
    }
}
