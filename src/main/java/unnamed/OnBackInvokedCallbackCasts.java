/*
 * Casts an object to OnBackInvokedCallback; any other type throws ClassCastException, while null
 * passes.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public abstract class OnBackInvokedCallbackCasts {
    public static OnBackInvokedCallback cast(Object o) {
        return (OnBackInvokedCallback) o;
    }
}
