/*
 * Static helpers compare two objects either by null-tolerant equals or by reference identity.
 */
package imaging;

public class ObjectUtils {

  public static boolean equalsNullSafe(Object a, Object b) {
        return (a == b) || (a != null && b != null && a.equals(b));
    }

  public static boolean isSameReference(Object a, Object b) {
      return a == b;
  }

}
