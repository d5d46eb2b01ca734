package imaging;

public class ObjectUtil {
	public static int identity(int value) {
		return value;
	}

	public static boolean equalValues(Object a, Object b) {
		// Unbox Integer for correct numeric comparison in Java
		if (a instanceof Integer && b instanceof Integer) {
			return ((Integer) a).intValue() == ((Integer) b).intValue();
		}
		return a.equals(b);
	}
}
