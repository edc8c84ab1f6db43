/*
 * Builds a read-only list holding one element, rejecting null with NullPointerException.
 */
package unnamed;

import java.util.List;

public abstract class SingleItemListFactoryG {
    public static List of(Object e1) {
        return ImmutableLists.unmodifiableListOf(new Object[]{e1});
    }
}
