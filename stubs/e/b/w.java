// Stands in for the outside collections library's iterable helpers (obfuscated as e.b.w): n drops
// null elements, d picks the greatest element by a comparator.
package e.b;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class w {

    private w() {
    }

    /**
     * @return a new list of the non-null elements, in order
     */
    public static <T> List<T> n(Iterable<? extends T> elements) {
        List<T> result = new ArrayList<>();
        for (T element : elements) {
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * @return the greatest element by the comparator (the first of equal ones), or null when the
     *         list is empty
     */
    public static <T> T d(List<? extends T> elements, Comparator<? super T> comparator) {
        T best = null;
        for (T element : elements) {
            if (best == null || comparator.compare(element, best) > 0) {
                best = element;
            }
        }
        return best;
    }
}
