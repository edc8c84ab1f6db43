/*
 * Returns a fresh PlaybackMetrics builder with no fields set yet.
 */
package unnamed;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsBuilders {
    public static PlaybackMetrics.Builder newBuilder() {
        return new PlaybackMetrics.Builder();
    }
}
