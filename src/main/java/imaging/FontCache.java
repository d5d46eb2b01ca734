package imaging;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A table of values by string key. Built with caseSensitive false, keys match without regard to
 * case and iterate in case-insensitive order; otherwise they match exactly and iterate in the order
 * they were first put.
 */
public class FontCache
{
    private final Map<String, Object> entries;

    public FontCache()
    {
        // The default matches keys exactly and keeps insertion order.
        this(true);
    }

    public FontCache(boolean caseSensitive)
    {
        // Case-insensitive keys that differ only in case are one entry; a later put keeps the
        // first spelling. A null key is rejected there.
        this.entries = caseSensitive ? new LinkedHashMap<String, Object>() : new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * A copy of source: the same entries, matched the same way.
     */
    public FontCache(FontCache source)
    {
        // The map type carries the case rule; a TreeMap copy keeps the source's comparator.
        this.entries = source.entries instanceof TreeMap ? new TreeMap<String, Object>((TreeMap<String, Object>) source.entries) : new LinkedHashMap<String, Object>(source.entries);
    }

    /**
     * Stores value under key, replacing what the key held before.
     */
    public void put(String key, Object value)
    {
        this.entries.put(key, value);
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public Object get(String key)
    {
        return this.entries.get(key);
    }

    public boolean containsKey(String key)
    {
        return this.entries.containsKey(key);
    }

    public void remove(String key)
    {
        this.entries.remove(key);
    }

    public void clear()
    {
        this.entries.clear();
    }

    public Set<String> getKeys()
    {
        // A live view: removing through it changes the table.
        return this.entries.keySet();
    }

    public Collection<?> values()
    {
        // A live view of the values, as with getKeys.
        return this.entries.values();
    }

    public int size()
    {
        return this.entries.size();
    }

    /** The entries (Map.Entry of key and value) in the table's order. */
    public Iterator<Map.Entry<String, Object>> iterator()
    {
        return this.entries.entrySet().iterator();
    }

    public NameIterator nameIterator()
    {
        return new NameIterator(this.entries.entrySet().iterator());
    }

    /**
     * Walks the entries: moveNext steps to the next one and tells whether there was one; getName
     * and current give its key and value.
     */
    public static class NameIterator
    {
        private final Iterator<Map.Entry<String, Object>> source;
        private Map.Entry<String, Object> entry;

        NameIterator(Iterator<Map.Entry<String, Object>> source)
        {
            this.source = source;
        }

        public boolean moveNext()
        {
            // After the last entry this becomes null, and getName or current would then throw.
            this.entry = this.source.hasNext() ? this.source.next() : null;
            return this.entry != null;
        }

        public String getName()
        {
            // Valid only after moveNext has returned true.
            return this.entry.getKey();
        }

        public Object current()
        {
            return this.entry.getValue();
        }
    }
}
