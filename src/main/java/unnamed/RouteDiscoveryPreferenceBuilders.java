/*
 * Starts a RouteDiscoveryPreference builder from a list of preferred route features and a flag
 * that asks for active scanning.
 */
package unnamed;

import android.media.RouteDiscoveryPreference;

import java.util.List;

public abstract class RouteDiscoveryPreferenceBuilders {
    public static RouteDiscoveryPreference.Builder newBuilder(List preferredFeatures, boolean activeScan) {
        return new RouteDiscoveryPreference.Builder(preferredFeatures, activeScan);
    }
}
