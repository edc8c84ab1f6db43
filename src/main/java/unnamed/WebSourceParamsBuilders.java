/*
 * Starts a WebSourceParams builder for the ad-services measurement API from a registration Uri.
 */
package unnamed;

import android.adservices.measurement.WebSourceParams;
import android.net.Uri;

public abstract class WebSourceParamsBuilders {
    public static WebSourceParams.Builder newBuilder(Uri registrationUri) {
        return new WebSourceParams.Builder(registrationUri);
    }
}
