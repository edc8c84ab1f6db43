/*
 * Schedules one-shot or repeating tasks on a Guava ListeningScheduledExecutorService and returns
 * plain ScheduledFuture handles; every delay and period is read in the supplied TimeUnit.
 */
package unnamed;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class ListeningScheduledExecutorServiceSchedulers {
    public static ScheduledFuture scheduleRunnable(ListeningScheduledExecutorService s, Runnable r, long delay, TimeUnit unit) {
        return s.schedule(r, delay, unit);
    }

    public static ScheduledFuture scheduleCallable(ListeningScheduledExecutorService s, Callable c, long delay, TimeUnit unit) {
        return s.schedule(c, delay, unit);
    }

    public static ScheduledFuture scheduleAtFixedRate(ListeningScheduledExecutorService s, Runnable r, long initialDelay, long period, TimeUnit unit) {
        // Runs start at initialDelay, then initialDelay plus each multiple of period, so 1 and 5
        // seconds give starts at 1, 6 and 11 seconds.
        return s.scheduleAtFixedRate(r, initialDelay, period, unit);
    }

    public static ScheduledFuture scheduleWithFixedDelay(ListeningScheduledExecutorService s, Runnable r, long initialDelay, long delay, TimeUnit unit) {
        // The delay counts from the end of one run to the start of the next, so a 2-second run
        // with a 3-second delay restarts 5 seconds after each start.
        return s.scheduleWithFixedDelay(r, initialDelay, delay, unit);
    }
}
