package imaging;

import java.util.HashMap;

/** Gives each of a fixed set of names its position, so that callers can switch over a name. */
public final class AttributeIndex {
    private final HashMap<String, Integer> positions;

    public AttributeIndex(String... names) {
        // Room for twice the names keeps the map below its 0.75 load factor, so filling never
        // rehashes.
        positions = new HashMap<String, Integer>(names.length * 2);
        for (int i = 0; i < names.length; i++) {
            positions.putIfAbsent(names[i], i);
        }
    }

    /** The position of name among the constructor's names (the first, where it is given twice), or -1. */
    public int indexOf(String name) {
        Integer position = name == null ? null : positions.get(name);
        return position == null ? -1 : position;
    }
}
