package imaging;

import java.util.HashMap;
import java.util.Locale;

/**
 * Maps string keys to int ids. get returns a missing marker for absent keys; test it with
 * isMissing.
 */
public class KeywordIdMap {
    /**
     * Integer.MIN_VALUE means absent, so a stored MIN_VALUE cannot be told apart from a missing
     * key.
     */
    private static final int MISSING = Integer.MIN_VALUE;

    private final HashMap<String, Integer> map = new HashMap<String, Integer>();
    private final boolean caseSensitive;

    public KeywordIdMap() {
        this(true);
    }

    public KeywordIdMap(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public static boolean isMissing(int value) {
        return value == MISSING;
    }

    public void put(String key, int value) {
        map.put(normalize(key), value);
    }

    public int get(String key) {
        Integer value = map.get(normalize(key));
        return value == null ? MISSING : value;
    }

    public boolean containsKey(String key) {
        return map.containsKey(normalize(key));
    }

    public int size() {
        return map.size();
    }

    private String normalize(String key) {
        // Locale.ROOT makes lowercasing the same whatever the default locale is, which matters for
        // Turkish dotted and dotless I; null keys pass through unchanged.
        return caseSensitive || key == null ? key : key.toLowerCase(Locale.ROOT);
    }
}
