/*
 * Returns a fresh PlaybackStateEvent builder from the media metrics API, with nothing set.
 */
package unnamed;

import android.media.metrics.PlaybackStateEvent;

public abstract class PlaybackStateEventBuilders {
    public static PlaybackStateEvent.Builder newBuilder() {
        return new PlaybackStateEvent.Builder();
    }
}
