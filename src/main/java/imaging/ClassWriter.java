package imaging;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The constant pool of a class file being written: each distinct constant is put in pool once,
 * and its index is what the attribute and annotation writers store in their bytes.
 */
class ClassWriter {

    /** The pool entries in class file layout, without the leading count. */
    final ByteVector pool = new ByteVector();

    /** The index the next entry gets; long and double entries take two. */
    int index = 1;

    private final HashMap<String, DataModel> items = new HashMap<String, DataModel>();

    /** The index of the UTF8 entry of value, added if it is not there yet. */
    int newUTF8(final String value) {
        DataModel item = items.get("1" + value);
        if (item == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                // modified UTF-8 after a two-byte length, as the class file format stores it
                new DataOutputStream(bytes).writeUTF(value);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            pool.putByte(1).putByteArray(bytes.toByteArray(), 0, bytes.size());
            item = add(1, "1" + value, 1);
        }
        return item.index;
    }

    /**
     * The entry of a constant: Byte, Character, Short, Boolean and Integer give an int entry,
     * Float, Long and Double their own, a TypeDescriptor a class entry and a String a string
     * entry.
     */
    DataModel newItem(final Object value) {
        if (value instanceof Float) {
            int bits = Float.floatToRawIntBits((Float) value);
            DataModel item = items.get("4" + bits);
            if (item != null) {
                return item;
            }
            pool.putByte(4).putInt(bits);
            return add(4, "4" + bits, 1);
        }
        if (value instanceof Long || value instanceof Double) {
            int type = value instanceof Long ? 5 : 6;
            long bits = type == 5 ? (Long) value : Double.doubleToRawLongBits((Double) value);
            DataModel item = items.get(type + "" + bits);
            if (item != null) {
                return item;
            }
            pool.putByte(type).putInt((int) (bits >>> 32)).putInt((int) bits);
            return add(type, type + "" + bits, 2);
        }
        if (value instanceof String || value instanceof TypeDescriptor) {
            int type = value instanceof String ? 8 : 7;
            String text = type == 8 ? (String) value : internalName(((TypeDescriptor) value).getDescriptor());
            DataModel item = items.get(type + text);
            if (item != null) {
                return item;
            }
            int name = newUTF8(text);
            pool.putByte(type).putShort(name);
            return add(type, type + text, 1);
        }
        int v;
        if (value instanceof Character) {
            v = (Character) value;
        } else if (value instanceof Boolean) {
            v = (Boolean) value ? 1 : 0;
        } else if (value instanceof Number) {
            v = ((Number) value).intValue();
        } else {
            throw new IllegalArgumentException("value " + value);
        }
        DataModel item = items.get("3" + v);
        if (item != null) {
            return item;
        }
        pool.putByte(3).putInt(v);
        return add(3, "3" + v, 1);
    }

    /** A class entry names an object type by its internal name, an array by its descriptor. */
    private static String internalName(final String descriptor) {
        return descriptor.startsWith("L") ? descriptor.substring(1, descriptor.length() - 1) : descriptor;
    }

    private DataModel add(final int type, final String key, final int slots) {
        DataModel item = new DataModel(type, index);
        index += slots;
        items.put(key, item);
        return item;
    }
}
