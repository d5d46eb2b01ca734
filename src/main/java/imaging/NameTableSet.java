package imaging;

import java.util.Iterator;

/**
 * A set of names kept as the keys of a FontCache, so names match as the cache matches them (with
 * or without case).
 */
class NameTableSet implements ObjectSet {
    private final FontCache names;

    NameTableSet(FontCache names) {
        this.names = names;
    }

    public boolean add(Object item) {
        String name = (String) item;
        // A duplicate, as the cache compares names, returns false and keeps the first spelling.
        if (names.containsKey(name))
            return false;
        // The name is both key and value.
        names.put(name, name);
        return true;
    }

    public boolean contains(Object item) {
        return names.containsKey((String) item);
    }

    public Iterator iterator() {
        return names.getKeys().iterator();
    }
}
