/*
 * Submits work to a Guava ListeningExecutorService and hands back the result typed as a plain
 * Future.
 */
package unnamed;

import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class ListeningExecutorServiceSubmitters {
    public static Future submitRunnable(ListeningExecutorService s, Runnable r) {
        // The future yields null once the runnable finishes.
        return s.submit(r);
    }

    public static Future submitRunnableWithResult(ListeningExecutorService s, Runnable r, Object result) {
        // The future yields the given result object once the runnable completes.
        return s.submit(r, result);
    }

    public static Future submitCallable(ListeningExecutorService s, Callable c) {
        return s.submit(c);
    }
}
