package com.solviza.dev;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.solviza.dev.util.Settings;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Helpers shared by the tests.
 */
public class TestSupport {

    /**
     * Points the remote messages at a URL on this machine, in the base64 form that the app reads.
     */
    public static void pointMessagesAt(Context context, String url) {
        new Settings(context).putString(Settings.Key.MESSAGE_URL,
                Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /**
     * A loopback port that nothing listens on.
     */
    public static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Waits up to 20 s for the condition, running the main looper's tasks meanwhile.
     */
    public static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
