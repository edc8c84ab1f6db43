/*
 * Starts a TrackChangeEvent builder with the given track state already set.
 */
package unnamed;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeEventBuilders {
    public static TrackChangeEvent.Builder newBuilder(int trackState) {
        return new TrackChangeEvent.Builder(trackState);
    }
}
