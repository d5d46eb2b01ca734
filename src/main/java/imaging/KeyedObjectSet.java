/*
 * Set of objects keyed by Wrappers.nullSafe(item), with the item itself stored as the value, so
 * iteration yields the items as first added rather than their keys. add and remove return whether
 * the set changed. Adding an item whose key is already present keeps the existing item.
 */
package imaging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyedObjectSet implements ObjectSet
{
    private Map items;

    public KeyedObjectSet()
    {
        items = new HashMap();
    }

    public KeyedObjectSet(int capacity)
    {
        items = new HashMap(capacity);
    }

    @Override
    public boolean add(Object item)
    {
        Object key = Wrappers.nullSafe(item);
        if (items.containsKey(key))
            return false;
        items.put(key, item);
        return true;
    }

    @Override
    public boolean contains(Object item)
    {
        return items.containsKey(Wrappers.nullSafe(item));
    }

    @Override
    public Iterator iterator()
    {
        return items.values().iterator();
    }

    public boolean remove(Object item)
    {
        Object key = Wrappers.nullSafe(item);
        if (!items.containsKey(key))
            return false;
        items.remove(key);
        return true;
    }
}
