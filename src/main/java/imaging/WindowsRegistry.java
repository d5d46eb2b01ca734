/*
 * Reads string values from the Windows registry by calling private methods of the platform
 * Preferences class through reflection. The static block looks those methods up on the class of
 * the user root and makes them callable. getValue and getValues choose the system root or the user
 * root from the root key and throw IllegalArgumentException for any other key; each read opens the
 * key with read access, queries it and closes the handle.
 */
package imaging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

class WindowsRegistry {

    private static Preferences userRoot = Preferences.userRoot();
    private static Preferences systemRoot = Preferences.systemRoot();

    /**
     * The class of the user root is the one whose private methods are looked up; the system root
     * is passed as the receiver for the other key.
     */
    private static Class<? extends Preferences> prefsClass = userRoot.getClass();

    private static Method openKey = null;
    private static Method closeKey = null;
    private static Method queryValue = null;
    private static Method enumValue = null;
    private static Method queryInfo = null;
    private static Method enumKeyEx = null;

    static {
        try {
            // Each lookup names the method and its exact parameter types; setAccessible is needed
            // because the methods are private.
            openKey = prefsClass.getDeclaredMethod("WindowsRegOpenKey", new Class[]{int.class, byte[].class,
                int.class});
            openKey.setAccessible(true);

            closeKey = prefsClass.getDeclaredMethod("WindowsRegCloseKey", new Class[]{int.class});
            closeKey.setAccessible(true);

            queryValue = prefsClass.getDeclaredMethod("WindowsRegQueryValueEx", new Class[]{int.class,
                byte[].class});
            queryValue.setAccessible(true);

            enumValue = prefsClass.getDeclaredMethod("WindowsRegEnumValue", new Class[]{int.class, int.class,
                int.class});
            enumValue.setAccessible(true);

            queryInfo = prefsClass.getDeclaredMethod("WindowsRegQueryInfoKey", new Class[]{int.class});
            queryInfo.setAccessible(true);

            enumKeyEx = prefsClass.getDeclaredMethod("WindowsRegEnumKeyEx", new Class[]{int.class, int.class,
                int.class});
            enumKeyEx.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public static String getValue(int rootKey, String keyPath, String value) throws IllegalArgumentException,
        IllegalAccessException, InvocationTargetException {
        if (rootKey == -2147483646) { // HKEY_LOCAL_MACHINE
            return readValue(systemRoot, rootKey, keyPath, value);
        } else if (rootKey == -2147483647) { // HKEY_CURRENT_USER
            return readValue(userRoot, rootKey, keyPath, value);
        } else {
            throw new IllegalArgumentException("hkey=" + rootKey);
        }
    }

    public static Map<String, String> getValues(int rootKey, String keyPath) throws IllegalArgumentException,
        IllegalAccessException, InvocationTargetException {
        if (rootKey == -2147483646) { // HKEY_LOCAL_MACHINE
            return readValues(systemRoot, rootKey, keyPath);
        } else if (rootKey == -2147483647) { // HKEY_CURRENT_USER
            return readValues(userRoot, rootKey, keyPath);
        } else {
            throw new IllegalArgumentException("hkey=" + rootKey);
        }
    }

    private static String readValue(Preferences preferences, int rootKey, String keyPath, String value) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // 131097 is KEY_READ
        int[] ah = (int[]) openKey.invoke(preferences, new Object[]{rootKey, toCString(keyPath),
            131097});
        // The open call returns the handle in slot 0 and an error code in slot 1; any nonzero code
        // gives null.
        if (ah[1] != 0) {
            return null;
        }
        byte[] valb = (byte[]) queryValue.invoke(preferences, new Object[]{ah[0], toCString(value)});
        closeKey.invoke(preferences, new Object[]{ah[0]});
        // The bytes become a String in the platform charset, and trim strips the trailing NUL
        // along with any whitespace.
        return valb != null ? new String(valb).trim() : null;
    }

    private static Map<String, String> readValues(Preferences preferences, int rootKey, String keyPath) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        HashMap<String, String> results = new HashMap<String, String>();
        // 131097 is KEY_READ
        int[] ah = (int[]) openKey.invoke(preferences, new Object[]{rootKey, toCString(keyPath),
            131097});
        // A key that cannot be opened gives null, not an empty map.
        if (ah[1] != 0) {
            return null;
        }

        // Value count and maximum value name length
        int[] info = (int[]) queryInfo.invoke(preferences, new Object[]{ah[0]});
        int count = info[2]; // count
        int maxlen = info[4]; // max length value

        for (int index = 0; index < count; index++) {
            // The buffer allows one byte beyond the longest name for the terminator.
            byte[] name = (byte[]) enumValue.invoke(preferences, new Object[]{ah[0], index, maxlen + 1});
            // Each value is read through getValue, which opens and closes the key again; the map
            // key is the trimmed name.
            String value = getValue(rootKey, keyPath, new String(name));
            results.put(new String(name).trim(), value);
        }
        closeKey.invoke(preferences, new Object[]{ah[0]});
        return results;
    }

    private static byte[] toCString(String value) {
        // Builds a NUL-terminated byte string by keeping the low 8 bits of each char, e.g. "Fonts"
        // becomes 6 bytes ending in 0.
        byte[] bytes = new byte[value.length() + 1];
        for (int i = 0; i < value.length(); i++) {
            bytes[i] = (byte) value.charAt(i);
        }
        bytes[value.length()] = 0;
        return bytes;
    }
}
