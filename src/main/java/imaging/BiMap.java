package imaging;

import java.util.HashMap;

/**
 * Names and int codes that stand for each other, read both ways. A name or code given twice keeps
 * the pair given last for that name or code.
 */
public class BiMap {
    private final HashMap<String, Integer> codes = new HashMap<String, Integer>();
    private final HashMap<Integer, String> names = new HashMap<Integer, String>();
    private final boolean caseSensitive;

    public BiMap() {
        this(true);
    }

    /** With caseSensitive false, names that differ only in case find the same code. */
    public BiMap(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    private String key(String name) {
        // Locale.ROOT keeps case folding the same whatever the default locale is.
        return caseSensitive ? name : name.toLowerCase(java.util.Locale.ROOT);
    }

    public void put(String name, int code) {
        codes.put(key(name), code);
        // The name is kept in its given case; getName returns it exactly as it was put.
        names.put(code, name);
    }

    /**
     * Both argument orders lead to the same put.
     */
    public void add(int code, String name) {
        put(name, code);
    }

    public void add(String name, int code) {
        put(name, code);
    }

    /** The code of name, or defaultValue where name has none. */
    public int getValue(String name, int defaultValue) {
        // A null name returns the default before reaching key, where lower-casing it would throw.
        Integer code = name == null ? null : codes.get(key(name));
        return code == null ? defaultValue : code;
    }

    /** The code of name, or Integer.MIN_VALUE: the miss value the RTF keyword tables' callers check for. */
    public int getValue(String name) {
        return getValue(name, Integer.MIN_VALUE);
    }

    /** The name of code, or defaultName where code has none. */
    public String getName(int code, String defaultName) {
        String name = names.get(code);
        return name == null ? defaultName : name;
    }

    /** The name of code, or null. */
    public String getName(int code) {
        return getName(code, null);
    }
}
