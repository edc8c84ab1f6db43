/*
 * Builds a read-only list of two non-null elements, kept in argument order.
 */
package unnamed;

import java.util.List;

public abstract class TwoItemListFactory {
    public static List of(Object e1, Object e2) {
        return ImmutableLists.unmodifiableListOf(new Object[]{e1, e2});
    }
}
