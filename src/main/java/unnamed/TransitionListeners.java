/*
 * Tells an androidx TransitionListener that a transition started or ended by calling its
 * one-argument onTransitionStart or onTransitionEnd with the given transition.
 */
package unnamed;

import androidx.transition.Transition;

public abstract class TransitionListeners {
    public static void notifyTransitionEnd(Transition.TransitionListener listener, Transition transition, boolean isReverse) {
        listener.onTransitionEnd(transition);
    }

    public static void notifyTransitionStart(Transition.TransitionListener listener, Transition transition, boolean isReverse) {
        listener.onTransitionStart(transition);
    }
}
