/*
 * Creates a StringJoiner, so a delimiter ", " with "[" and "]" around parts a and b gives [a, b].
 */
package unnamed;

import java.util.StringJoiner;

public abstract class StringJoiners {
    public static StringJoiner newJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
