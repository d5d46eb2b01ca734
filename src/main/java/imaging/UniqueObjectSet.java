package imaging;

import java.util.HashSet;

/**
 * An ObjectSet that holds each object once, compared by equals and hashCode.
 */
public class UniqueObjectSet extends HashSet implements ObjectSet {
}
