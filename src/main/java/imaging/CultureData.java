/*
 * Holds one culture's date and time formatting strings (patterns, separators, AM/PM designators,
 * first day and month names) and a Locale derived from the culture name. Inside this class, only
 * the package-private create factory calls the private constructor, and it fills every field in
 * one pass through the public setters. forCulture and getInvariantFormatInfo delegate to
 * CultureRegistry, and getCurrentCulture looks up the registry entry for the thread's locale.
 * DateTimeFormatInfo copies these values into its own fields when it is built from a CultureData.
 */
package imaging;

import java.util.Locale;

/** data of just one culture. */

public class CultureData {

    /**
     * LocaleName feeds both the Locale and the culture name. For "Invariant", the locale becomes
     * en-US but the culture name stays "Invariant". The setters are public, so any field can still
     * be changed after create returns.
     */
    static CultureData create(String LocaleName, String defOver, String ld, String lt, String sd, String st,
                              String firstDay, String firstMonth, String dateSep, String timeSep,
                              String fullDate, String pm, String am, String rfc1123, String sortable,
                              String universalSort) {
        CultureData c = new CultureData();

        c.setLocaleName(LocaleName);
        c.setCultureName(LocaleName);
        c.setDayNamesOverride(defOver);
        c.setLongDatePattern(ld);
        c.setLongTimePattern(lt);
        c.setShortDatePattern(sd);
        c.setShortTimePattern(st);
        c.setFirstDayName(firstDay);
        c.setFirstMonthName(firstMonth);
        c.setDateSeparator(dateSep);
        c.setTimeSeparator(timeSep);
        c.setFullDatePattern(fullDate);
        c.setPmDesignator(pm);
        c.setAmDesignator(am);
        c.setRfc1123Pattern(rfc1123);
        c.setSortablePattern(sortable);
        c.setUniversalSortablePattern(universalSort);
        return c;
    }

    /**
     * Resolves the name through CultureRegistry. No CultureData is built here; the caller gets
     * whatever the registry holds for that name.
     */
    public static CultureData forCulture(String name) {
        return CultureRegistry.lookup(name);
    }

    public static DateTimeFormatInfo getInvariantFormatInfo() {
        return CultureRegistry.getInvariantFormatInfo();
    }

    /**
     * Private, so instances are built through create and filled by the setters.
     */
    private CultureData() {

    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * A null or empty name returns early and leaves locale unchanged, which is null on a new
     * instance. DateTimeFormatInfo(CultureData) later calls getLocale().getLanguage() and needs it
     * set.
     */
    public void setLocaleName(String localeName) {
        if (localeName == null || "".equals(localeName)) {
            return;
        } else if ("Invariant".equals(localeName)) {
            localeName = "en-US";
        }
        // "en-US" splits into ["en", "US"] and gives Locale("en", "US"). "fr" gives Locale("fr").
        // Any third part, as in "a-b-c", is ignored.
        String[] parts = localeName.split("-");
        if (parts.length > 1) {
            locale = new Locale(parts[0], parts[1]);
        } else if (parts.length == 1) {
            locale = new Locale(parts[0]);
        }
    }

    public String getCultureName() {
        return cultureName;
    }

    /**
     * Stored exactly as given, unlike setLocaleName, which maps "Invariant" and parses the parts.
     */
    public void setCultureName(String cultureName) {
        this.cultureName = cultureName;
    }

    public void setDayNamesOverride(String dayNamesOverride) {
        this.dayNamesOverride = dayNamesOverride;
    }

    public String getLongDatePattern() {
        return longDatePattern;
    }

    public void setLongDatePattern(String longDatePattern) {
        this.longDatePattern = longDatePattern;
    }

    public String getUniversalSortablePattern() {
        return universalSortablePattern;
    }

    public void setUniversalSortablePattern(String universalSortablePattern) {
        this.universalSortablePattern = universalSortablePattern;
    }


    public String getLongTimePattern() {
        return longTimePattern;
    }

    public void setLongTimePattern(String longTimePattern) {
        this.longTimePattern = longTimePattern;
    }

    public String getShortDatePattern() {
        return shortDatePattern;
    }

    public void setShortDatePattern(String shortDatePattern) {
        this.shortDatePattern = shortDatePattern;
    }

    public String getShortTimePattern() {
        return shortTimePattern;
    }

    public void setShortTimePattern(String shortTimePattern) {
        this.shortTimePattern = shortTimePattern;
    }

    public String getFirstDayName() {
        return firstDayName;
    }

    public void setFirstDayName(String firstDayName) {
        this.firstDayName = firstDayName;
    }

    public String getFirstMonthName() {
        return firstMonthName;
    }

    public void setFirstMonthName(String firstMonthName) {
        this.firstMonthName = firstMonthName;
    }

    public String getDateSeparator() {
        return dateSeparator;
    }

    public void setDateSeparator(String dateSeparator) {
        this.dateSeparator = dateSeparator;
    }

    public String getTimeSeparator() {
        return timeSeparator;
    }

    public void setTimeSeparator(String timeSeparator) {
        this.timeSeparator = timeSeparator;
    }

    public String getFullDatePattern() {
        return fullDatePattern;
    }

    public void setFullDatePattern(String fullDatePattern) {
        this.fullDatePattern = fullDatePattern;
    }

    public String getPmDesignator() {
        return pmDesignator;
    }

    public void setPmDesignator(String pmDesignator) {
        this.pmDesignator = pmDesignator;
    }

    public String getAmDesignator() {
        return amDesignator;
    }

    public void setAmDesignator(String amDesignator) {
        this.amDesignator = amDesignator;
    }

    public String getRfc1123Pattern() {
        return rfc1123Pattern;
    }

    public void setRfc1123Pattern(String rfc1123Pattern) {
        this.rfc1123Pattern = rfc1123Pattern;
    }

    public String getSortablePattern() {
        return sortablePattern;
    }

    public void setSortablePattern(String sortablePattern) {
        this.sortablePattern = sortablePattern;
    }

    private String cultureName;
    private String dayNamesOverride;
    private String longDatePattern;
    private String longTimePattern;
    private String shortDatePattern;
    private String shortTimePattern;
    private String firstDayName;
    private String firstMonthName;
    private String dateSeparator;
    private String timeSeparator;
    private String fullDatePattern;
    private String pmDesignator;
    private String amDesignator;
    private String rfc1123Pattern;
    private String sortablePattern;
    private String universalSortablePattern;
    /**
     * Derived from the name by setLocaleName rather than stored directly; it stays null until a
     * non-empty name is set.
     */
    private Locale locale;

    public static CultureData getCurrentCulture() {
        // Builds "language-COUNTRY" from the thread-local locale, for example "fr-CA" for Canadian
        // French. A locale with no country yields "fr-", so the registry is then asked for that
        // exact string.
        return forCulture(ThreadLocalLocale.getLocale().getLanguage() + "-" + ThreadLocalLocale.getLocale().getCountry());
    }
}
