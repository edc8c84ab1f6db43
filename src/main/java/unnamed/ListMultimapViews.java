/*
 * Forwards lookups and removals on a Guava ListMultimap and returns its lists typed as plain
 * Collection.
 */
package unnamed;

import com.google.common.collect.ListMultimap;

import java.util.Collection;

public abstract class ListMultimapViews {
    public static Collection get(ListMultimap m, Object k) {
        // Returns a live view of the values, which is empty when the key is absent.
        return m.get(k);
    }

    public static Collection removeAll(ListMultimap m, Object k) {
        return m.removeAll(k);
    }

    public static Collection replaceValues(ListMultimap m, Object k, Iterable v) {
        return m.replaceValues(k, v);
    }
}
