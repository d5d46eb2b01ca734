package imaging;

import java.util.Iterator;

/**
 * A set of objects: add tells whether the item was new.
 */
public interface ObjectSet extends Iterable
{
    /**
     * Returns false when the item was already in the set.
     */
    boolean add(Object item);

    boolean contains(Object item);

    @Override
    Iterator iterator();
}
