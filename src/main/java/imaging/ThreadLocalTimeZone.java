/*
 * Returns the current thread's stored time zone, or the JVM default when none is stored.
 */
package imaging;

import java.util.TimeZone;

public class ThreadLocalTimeZone {

	private static final ThreadLocal<TimeZone> zones = new ThreadLocal<TimeZone>();

	public static TimeZone getTimeZone() {
		TimeZone zone = zones.get();
		return zone != null? zone: TimeZone.getDefault();
	}
}
