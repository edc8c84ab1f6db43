/*
 * Creates an empty NetworkEvent builder from the media metrics API.
 */
package unnamed;

import android.media.metrics.NetworkEvent;

public abstract class NetworkEventBuilders {
    public static NetworkEvent.Builder newBuilder() {
        return new NetworkEvent.Builder();
    }
}
