package imaging;

import java.util.HashMap;
import java.util.Map;

/**
 * The culture entries that date formatting and parsing read before falling back to the JDK's
 * locale data. Patterns use the composite date format letters (d, M, y, h, H, m, s, tt).
 */
final class CultureRegistry {
    /**
     * The RFC 1123, sortable and universal sortable patterns are the same for every entry.
     */
    private static final String RFC1123 = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
    private static final String SORTABLE = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
    private static final String UNIVERSAL_SORTABLE = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
    /**
     * Filled only by the static initializer. Class initialization finishes before any lookup can
     * run, and nothing writes to the map afterwards.
     */
    private static final Map<String, CultureData> CULTURES = new HashMap<String, CultureData>();
    private static DateTimeFormatInfo invariantInfo;

    static {
        add("Invariant", "dddd, dd MMMM yyyy", "HH:mm:ss", "MM/dd/yyyy", "HH:mm", "MMMM dd", "yyyy MMMM", "/", ":", "PM", "AM");
        add("en-US", "dddd, MMMM d, yyyy", "h:mm:ss tt", "M/d/yyyy", "h:mm tt", "MMMM d", "MMMM yyyy", "/", ":", "PM", "AM");
        add("en-GB", "dd MMMM yyyy", "HH:mm:ss", "dd/MM/yyyy", "HH:mm", "dd MMMM", "MMMM yyyy", "/", ":", "PM", "AM");
        // These two entries give no designators; their time patterns use H and have no tt.
        add("de-DE", "dddd, d. MMMM yyyy", "HH:mm:ss", "dd.MM.yyyy", "HH:mm", "d. MMMM", "MMMM yyyy", ".", ":", "", "");
        add("fr-FR", "dddd d MMMM yyyy", "HH:mm:ss", "dd/MM/yyyy", "HH:mm", "d MMMM", "MMMM yyyy", "/", ":", "", "");
        add("he-IL", "dddd dd MMMM yyyy", "HH:mm:ss", "dd/MM/yyyy", "HH:mm", "dd MMMM",
                "MMMM yyyy", "/", ":", "PM", "AM");
        // Text in single quotes is literal and is copied unchanged into formatted output.
        add("ja-JP", "yyyy'\u5e74'M'\u6708'd'\u65e5'", "H:mm:ss", "yyyy/MM/dd", "H:mm", "M'\u6708'd'\u65e5'", "yyyy'\u5e74'M'\u6708'", "/", ":",
                "\u5348\u5f8c", "\u5348\u524d");
        add("zh-TW", "yyyy'\u5e74'M'\u6708'd'\u65e5'", "tt hh:mm:ss", "yyyy/M/d", "tt hh:mm", "M'\u6708'd'\u65e5'", "yyyy'\u5e74'M'\u6708'", "/", ":",
                "\u4e0b\u5348", "\u4e0a\u5348");
    }

    private CultureRegistry() {
    }

    private static void add(String name, String longDate, String longTime, String shortDate, String shortTime, String firstDay,
                            String firstMonth, String dateSeparator, String timeSeparator, String pm, String am) {
        // The full date-time pattern is the long date, a space and the long time. For en-US that
        // is "dddd, MMMM d, yyyy h:mm:ss tt".
        CULTURES.put(name, CultureData.create(name, null, longDate, longTime, shortDate, shortTime, firstDay, firstMonth,
                dateSeparator, timeSeparator, longDate + " " + longTime, pm, am, RFC1123, SORTABLE, UNIVERSAL_SORTABLE));
    }

    /** The entry for a name such as "en-US", or null when the registry has none. */
    static CultureData lookup(String name) {
        return name == null ? null : CULTURES.get(name);
    }

    /** Built once from the "Invariant" entry. */
    static synchronized DateTimeFormatInfo getInvariantFormatInfo() {
        // Built lazily. The method is synchronized, so concurrent first callers all get the same
        // instance.
        if (invariantInfo == null) {
            invariantInfo = new DateTimeFormatInfo(CULTURES.get("Invariant"));
        }
        return invariantInfo;
    }
}
