/*
 * Resolves the launcher activity from the manifest's launch intent, runs it through setup, and
 * checks that its visible text includes Send and Receive. Before the start, the remote messages
 * URL is pointed at a local port that nothing listens on, so a messages fetch gets no answer from
 * any server. Clicking the Receive button must then start TransferActivity.
 */
package com.solviza.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solviza.dev.ui.transfer.TransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the manifest's launcher as the system does, prints what its screen shows and opens
     * the transfer list through Receive. Also the README's start command.
     */
    @Test
    public void launcherShowsSendAndReceive() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // closedPort gives a local port that nothing listens on, so a connection to it is refused.
        TestSupport.pointMessagesAt(app, "http://127.0.0.1:" + TestSupport.closedPort() + "/messages.json");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        List<TextView> texts = new ArrayList<>();
        TestSupport.collect(activity.getWindow().getDecorView(), TextView.class, texts);
        List<String> shown = new ArrayList<>();
        for (TextView text : texts) {
            // Only views actually on screen count, so a hidden label with the same text cannot
            // satisfy the asserts.
            if (text.isShown()) {
                shown.add(text.getText().toString());
            }
        }
        System.out.println("Launcher " + launcher.getSimpleName() + " shows: " + shown);
        assertTrue(shown.contains("Send"));
        assertTrue(shown.contains("Receive"));

        View receive = activity.findViewById(R.id.bt_receive);
        receive.performClick();
        // Robolectric records a started activity instead of launching it, and the next one
        // recorded must be the transfer list.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), started.getComponent().getClassName());
    }
}
