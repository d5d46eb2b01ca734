/*
 * Maps null to a shared placeholder object and wraps a FontCache as a NameTableSet.
 */
package imaging;

public class Wrappers {
    /**
     * Every null passed to nullSafe returns this same instance.
     */
    private static Object NULL_VALUE = new Object();

    public static ObjectSet adapt(FontCache m) {
        return new NameTableSet(m);
    }

    static Object nullSafe(Object o) {
        return o == null ? NULL_VALUE : o;
    }
}
