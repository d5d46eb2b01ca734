// Stands in for the outside collections library's set helpers (obfuscated as e.b.ak): d builds a
// set of the non-null elements of an array.
package e.b;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ak {

    private ak() {
    }

    /**
     * @return a new set of the non-null elements in array order
     */
    public static <T> Set<T> d(T[] elements) {
        Set<T> result = new LinkedHashSet<>(Arrays.asList(elements));
        result.remove(null);
        return result;
    }
}
