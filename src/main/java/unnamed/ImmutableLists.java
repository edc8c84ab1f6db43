/*
 * Copies an array into a new list and returns that copy read-only, so later writes to the array
 * don't show.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ImmutableLists {
    public static List unmodifiableListOf(Object[] elements) {
        final var result = new ArrayList(elements.length);
        for (var e : elements) {
            // Any null element throws NullPointerException, and no list is returned.
            Objects.requireNonNull(e);
            result.add(e);
        }
        return Collections.unmodifiableList(result);
    }
}
