/*
 * Starts a WebTriggerParams builder for the ad-services measurement API from a registration Uri.
 */
package unnamed;

import android.adservices.measurement.WebTriggerParams;
import android.net.Uri;

public abstract class WebTriggerParamsBuilders {
    public static WebTriggerParams.Builder newBuilder(Uri registrationUri) {
        return new WebTriggerParams.Builder(registrationUri);
    }
}
