/*
 * Returns the milliseconds of CPU time the calling thread has spent running, as read from
 * SystemClock.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.common.util.Clock;

public abstract class ClockHelpers {
    public static long currentThreadTimeMillis(Clock clock) {
        return SystemClock.currentThreadTimeMillis();
    }
}
