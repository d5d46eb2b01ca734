// Stands in for the outside collections library's set helpers (obfuscated as e.b.ak): d builds a
// set from an array.
package e.b;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ak {

    private ak() {
    }

    /**
     * @return a new set of the elements in array order; null elements are kept
     */
    public static <T> Set<T> d(T[] elements) {
        return new LinkedHashSet<>(Arrays.asList(elements));
    }
}
