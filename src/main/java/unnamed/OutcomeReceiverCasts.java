/*
 * Casts an object to OutcomeReceiver; any other type throws ClassCastException, while null passes.
 */
package unnamed;

import android.os.OutcomeReceiver;

public abstract class OutcomeReceiverCasts {
    public static OutcomeReceiver cast(Object o) {
        return (OutcomeReceiver) o;
    }
}
