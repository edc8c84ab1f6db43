/*
 * Holds a static method with an empty body; a call to it changes nothing.
 */
package unnamed;

public abstract class NoOpHelpersB {
    public static void doNothing() {
        // do nothing.
    }
}
