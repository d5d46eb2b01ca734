package imaging;

import java.util.HashMap;

/**
 * A two-way table between names and values: a value is looked up by its name and a name by its
 * value. Where several names share a value, the first one put is the one found for it.
 */
public class ColorTable {

    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private final HashMap<Object, String> names = new HashMap<Object, String>();

    public void put(String name, Object value) {
        values.put(name, value);
        // Only the first name put for a value is the one getKey finds.
        names.putIfAbsent(value, name);
    }

    public Object getValue(String name, Object defaultValue) {
        Object value = values.get(name);
        // A name stored with a null value also gives the default.
        return value == null ? defaultValue : value;
    }

    public String getKey(Object value, String defaultName) {
        String name = names.get(value);
        return name == null ? defaultName : name;
    }
}
