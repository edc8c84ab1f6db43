/*
 * Forwards queries and removals on a Guava SetMultimap, widening its Set results to plain
 * Collection.
 */
package unnamed;

import com.google.common.collect.SetMultimap;

import java.util.Collection;

public abstract class SetMultimapViews {
    public static Collection entries(SetMultimap m) {
        return m.entries();
    }

    public static Collection get(SetMultimap m, Object k) {
        return m.get(k);
    }

    public static Collection removeAll(SetMultimap m, Object k) {
        return m.removeAll(k);
    }

    public static Collection replaceValues(SetMultimap m, Object k, Iterable v) {
        // Duplicate values in v collapse to one, and the previous values are returned.
        return m.replaceValues(k, v);
    }
}
