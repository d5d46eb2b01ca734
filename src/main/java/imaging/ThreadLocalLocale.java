/*
 * Keeps an optional per-thread locale, falling back to the JVM default when none is stored.
 */
package imaging;

import java.util.Locale;

public class ThreadLocalLocale
{
    private static final ThreadLocal<Locale> locales;

    public static void clearLocale() {
        locales.remove();
    }

    public static void setLocale(Locale locale) {
        // Setting a locale whose display name equals the default's clears the entry instead of
        // storing it.
        if(Locale.getDefault().getDisplayName().equals(locale.getDisplayName())) {
            clearLocale();
        } else {
            locales.set(locale);
        }

    }

    public static Locale getLocale() {
        Locale locale = locales.get();
        return locale != null?locale:Locale.getDefault();
    }

    static {
        locales = new ThreadLocal();
    }
}
