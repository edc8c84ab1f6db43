/*
 * Returns a one-item read-only list, throwing NullPointerException when the element is null.
 */
package unnamed;

import java.util.List;

public abstract class SingleItemListFactoryW {
    public static List of(Object element) {
        return ImmutableLists.unmodifiableListOf(new Object[]{element});
    }
}
