/*
 * Collects one culture's date and time names and patterns, and builds from them a case-insensitive
 * token table that a DateTimeScanner uses to classify words and symbols while parsing. Each
 * constructor reads names from java.text.DateFormatSymbols. It then takes separators, designators
 * and patterns either from a CultureData entry or, when the registry has none for the locale, from
 * JDK DateFormat defaults, and finally clears the token caches. matchToken builds the
 * open-addressed table lazily through buildTokenTable, which fills it by way of addToken and
 * insertToken, then probes it from the scanner's current character and advances the scanner on a
 * match. getPatterns expands one-letter format specifiers into pattern lists.
 */
package imaging;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimeFormatInfo {
    /**
     * Uses the thread-local locale, the same path as forCurrentLocale.
     */
    public DateTimeFormatInfo() {
        this(ThreadLocalLocale.getLocale());
    }

    /**
     * Requires c.getLocale() to be non-null. Unlike the Locale constructor, it does no registry
     * lookup, and the culture name is taken as stored (for example "Invariant").
     */
    public DateTimeFormatInfo(CultureData c) {
        cultureName  = c.getCultureName();
        languageCode = c.getLocale().getLanguage();
        calendar        = Calendar.getInstance(c.getLocale());
        // formatSymbols must be assigned before the load* calls below, because each of them reads
        // it.
        formatSymbols   = new DateFormatSymbols(c.getLocale());
        shortWeekdays   = loadShortWeekdays();
        weekdays        = loadWeekdays();
        shortMonths     = loadShortMonths();
        months          = loadMonths();
        eras            = loadEras();
        cultureData = c;
        loadCultureData(cultureData);
        // Clears any table and sets useResourceTokens, so the first buildTokenTable takes its date
        // words from CalendarExtras instead of the long date pattern.
        resetTokenCaches(true);
    }

    public DateTimeFormatInfo(Locale c) {
        // Locale("en", "US") gives "en-US". A locale with no country gives "en-", which is then
        // used for the registry lookup below.
        cultureName     = c.getLanguage() + "-" + c.getCountry();
        // Renamed so that the registry lookup and isHebrew, which test "he-IL", also match a
        // locale that reports the language code "iw".
        if ("iw-IL".equals(cultureName)) {
            cultureName = "he-IL";
        }
        languageCode    = c.getLanguage();
        locale          = c;
        calendar        = Calendar.getInstance(c);
        formatSymbols   = new DateFormatSymbols(c);
        shortWeekdays   = loadShortWeekdays();
        weekdays        = loadWeekdays();
        shortMonths     = loadShortMonths();
        months          = loadMonths();
        eras            = loadEras();
        // A null result means no culture entry exists, and the fixed JDK-derived defaults in
        // loadLocaleData are used instead.
        cultureData = CultureRegistry.lookup(cultureName);
        if (cultureData != null) {
            loadCultureData(cultureData);
        } else {
            loadLocaleData(c);
        }
        resetTokenCaches(true);
    }

    public static DateTimeFormatInfo forCurrentLocale() {
        return new DateTimeFormatInfo(ThreadLocalLocale.getLocale());
    }

    /**
     * moreCharacters is a flag mask. An entry matches only if its flags share a bit with the mask,
     * and the reported tokenType is that intersection. When nothing matches, the slot keeps
     * tokenType 11 and tokenValue 0 and the scanner does not move.
     */
    public boolean matchToken(int moreCharacters, DateTimeScanner.ParseResult slot, DateTimeScanner s) {
        slot.tokenType = 11;
        slot.tokenValue = 0;

        char c = s.currentChar;
        boolean isLetter = Character.isLetter(c);
        if (isLetter) {
            c = Character.toLowerCase(c);
            // Runs only for a full 0xff mask and a lowercased current char in U+0590..U+05FF.
            // matchEraSuffix then consumes a Hebrew number and stores its value; only type 12 is
            // set here.
            if (isHebrewLetter(c) && moreCharacters == 0xff && matchEraSuffix(s, slot)) {
                slot.tokenType = 12;
                return true;
            }
        }
        // Probing starts at char mod 199 with step 1 + char mod 197. For 'a' (97), the start is 97
        // and the step is 98, so probes go 97, 195, 94, and so on. addToken uses the same
        // sequence, so a token is found along the chain it was inserted into.
        int startIndex = c % TOKEN_HASH_SIZE;
        trace("tokenize", " START TO TOKENIZE ==" + c + " with index=" + startIndex,  new Object[] {});

        int step = 1 + c % (TOKEN_HASH_SIZE - 2);
        int remaining = s.length - s.index;
        int count = 0;
        Token[] table = tokenTable;
        // The table is built lazily; buildTokenTable caches it in tokenTable.
        if (table == null) {
            table = buildTokenTable();
        }
        while (true) {
            Token t = table[startIndex];
            if (t == null) {
                break;
            } else if ((t.flags & moreCharacters) > 0 && t.text.length() <= remaining) {
                // Compares the whole token text case-insensitively at the scanner position; 0
                // means equal.
                int where = StringUtils2.regionCompare(s.text, s.index, t.text, 0, t.text.length(), true);
                if (where == 0) {
                    // Word boundary: a letter token such as "may" does not match inside "mayday".
                    // This breaks out of probing entirely, so false is returned without trying
                    // later chain entries.
                    if (isLetter) {
                        int end = s.index + t.text.length();
                        if (end < s.length && Character.isLetter(s.text.charAt(end))) {
                            break;
                        }
                    }
                    slot.tokenType = t.flags & moreCharacters;
                    slot.tokenValue = t.index;
                    s.advance(t.text.length());
                    return true;
                } else if (t.flags == 5 && relaxedMonthParsing) {
                    int matched = s.matchLength(t.text, true);
                    if (matched != -1) {
                        slot.tokenType = t.flags & moreCharacters;
                        slot.tokenValue = t.index;
                        s.advance(matched);
                        return true;
                    }
                } else if (t.flags == 7 && relaxedDayParsing){
                    int dayCount = s.matchLength(t.text, true);
                    if (dayCount != -1) {
                        slot.tokenType = t.flags & moreCharacters;
                        slot.tokenValue = t.index;
                        s.advance(dayCount);
                        return true;
                    }
                }
            }
            // Stops at an empty slot or after 199 probes. Since 199 is prime and the step lies in
            // 1..197, 199 probes visit every slot once.
            count++;
            startIndex += step;
            if (startIndex >= TOKEN_HASH_SIZE) {
                startIndex -= TOKEN_HASH_SIZE;
            }
            if (count >= TOKEN_HASH_SIZE) {
                break;
            }
        }
        return false;
    }

    /**
     * Static, so setting either flag changes matching for every instance at once.
     */
    public static boolean relaxedMonthParsing = false;
    public static boolean relaxedDayParsing = false;

    /**
     * Nulls both caches so the next buildTokenTable recomputes them. b chooses the date-word
     * source it will use.
     */
    private void resetTokenCaches(boolean b) {
        tokenTable = null;
        dateWordsOfDTFI = null;
        useResourceTokens = b;
    }

    /**
     * text is matched case-insensitively, flags is a bitmask intersected with matchToken's mask,
     * and index is reported as tokenValue.
     */
    private static class Token {
        private String text;
        private int flags;
        private int index;

        Token(String text, int flags, int index) {
            this.text = text;
            this.flags = flags;
            this.index = index;
        }
    }

    private static final int TOKEN_HASH_SIZE = 199;
    /**
     * These sentinels may appear as the first char of a date word from CalendarExtras, marking a
     * month-name suffix or an ignorable symbol.
     */
    private static final int MONTH_POSTFIX_CHAR = 0xe000;
    private static final int IGNORABLE_CHAR = 0xe001;

    /**
     * Insertion order matters. Re-adding an existing text changes it only when the high-byte flags
     * differ, so the first value given to a token usually stands. On return the table is also
     * cached in tokenTable.
     */
    private Token[] buildTokenTable() {
        trace("createTokenHashTable", "== createTokenHashTable ===", new Object[] {});

        boolean hasSpace = false;
        Token[] table = tokenTable;
        if (table != null) {
            return table;
        }
        table = new Token[TOKEN_HASH_SIZE];
        // The AM designator carries value 0 and PM carries value 1; matchToken reports that value
        // as tokenValue.
        addToken(table, ",", 15, 0);
        addToken(table, ".", 15, 0);
        addToken(table, timeSeparator, 1792, 0);
        addToken(table, amDesignator, 1027, 0);
        addToken(table, pmDesignator, 1284, 1);

        // For sq-AL only, the designators are also accepted with a leading period.
        if ("sq-AL".equals(cultureName)) {
            addToken(table, "." + amDesignator, 1027, 0);
            addToken(table, "." + pmDesignator, 1284, 1);
        }

        // Fixed single-character tokens, each with its own flag value, added for every culture.
        addToken(table, "\u5e74", 2048, 0);
        addToken(table, "\ub144", 2048, 0);
        addToken(table, "\u6708", 2304, 0);
        addToken(table, "\uc6d4", 2304, 0);
        addToken(table, "\u65e5", 2560, 0);
        addToken(table, "\uc77c", 2560, 0);
        addToken(table, "\u6642", 2816, 0);
        addToken(table, "\u65f6", 2816, 0);
        addToken(table, "\u5206", 3072, 0);
        addToken(table, "\u79d2", 3328, 0);

        if ("ko".equals(languageCode)) {
            addToken(table, "\uc2dc", 2816, 0);
            addToken(table, "\ubd84", 3072, 0);
            addToken(table, "\ucd08", 3328, 0);
        }

        // For ky-KG, "-" gets flags 15, like "," and "."; every other culture gets 3840.
        if ("ky-KG".equals(cultureName)) {
            addToken(table, "-", 15, 0);
        } else {
            addToken(table, "-", 3840, 0);
        }
        String[] dateWords = null;
        String separator = null;
        // Computed once per cache reset. The source is CalendarExtras when useResourceTokens is
        // set, otherwise the long date pattern.
        if (dateWordsOfDTFI == null) {
            if (useResourceTokens) {
                new CalendarExtras();
                dateWordsOfDTFI = CalendarExtras.getDateWords(this);
            } else {
                dateWordsOfDTFI = getLongDatePatterns();
            }
        }

        dateWords = dateWordsOfDTFI;
        if (dateWords != null) {
            for (int i = 0; i < dateWords.length; i++) {
                // Dispatches on the first char, so every date word must be non-empty.
                switch (dateWords[i].charAt(0)) {
                    // A word made of the marker followed by a suffix adds every full month name
                    // with that suffix appended (flags 5, value = month number), plus the plain
                    // short names.
                    case MONTH_POSTFIX_CHAR:
                        String postfix = dateWords[i].substring(1);
                        addMonthNames(table, postfix);
                        break;
                    // The remainder is added with flags 15. If it equals the trimmed date
                    // separator, hasSpace stops that separator from also being added with flags
                    // 1536 below.
                    case IGNORABLE_CHAR:
                        String symbol = dateWords[i].substring(1);
                        addToken(table, symbol, 15, 0);
                        if (getDateSeparator().trim().equals(symbol)) {
                            hasSpace = true;
                        }
                        break;
                    default:
                        // Any other date word is added whole with flags 10; for eu-ES a
                        // period-prefixed copy is added too.
                        addToken(table, dateWords[i], 10, 0);
                        if ("eu-ES".equals(cultureName)){
                            addToken(table,"." + dateWords[i], 10, 0);
                        }
                        break;
                }
            }
        }

        if (!hasSpace) {
            addToken(table, getDateSeparator(), 1536, 0);
        }

        // Months 1..13 come from DateFormatSymbols arrays. These have 13 entries, and addToken
        // drops the empty names these arrays carry (in Gregorian calendars, the 13th).
        addMonthNames(table, null);
        // Re-adding a short month name with the same flags 5 leaves the entry from addMonthNames
        // as it was.
        for (int i = 1; i <= 13; i++) {
            addToken(table, getShortMonthName(i), 5, i);
        }
        if ("gl-ES".equals(cultureName)) {
            for (int i = 1; i <= 13; i++) {
                String mn = getMonthName(i);
                if (mn.length() > 0) {
                    addToken(table, mn + "de", 5, i);
                }
            }
        }
        // These read the calendarFlags field directly rather than calling getCalendarFlags.
        // getMonthNameWithStyle returns getMonthName(m), so the text added equals the existing
        // month names.
        if ((calendarFlags & 1) != 0) {
            for (int i = 1; i <= 13; i++) {
                addToken(table, getMonthNameWithStyle(i, 1, false), 5, i);
            }
        }
        if ((calendarFlags & 2) != 0) {
            for (int i = 1; i <= 13; i++) {
                addToken(table, getMonthNameWithStyle(i, 2, false), 5, i);
            }
        }
        // DateFormatSymbols weekday arrays are indexed by Calendar day constants (1 = Sunday), so
        // name i+1 gets value i; Sunday, for example, gets 0.
        for (int i = 0; i < 7; i++) {
            addToken(table, getWeekdayName(i + 1), 7, i);
            addToken(table, getShortWeekdayName(i + 1), 7, i);
        }
        int[] dn = {
                1,
                0,
        };

        // dn has two entries, so eras 1 and 2 are added. getEraName(i) reads eras[i-1], while
        // getEraAbbreviation(i) reads eraAbbreviations[i], giving "B.C" and "AD".
        for (int i = 1; i <= dn.length; i++) {
            addToken(table, getEraName(i), 9, i);
            addToken(table, getEraAbbreviation(i), 9, i);
        }
        // Japanese input may carry a short weekday in parentheses, so that form is added with the
        // same weekday value.
        if ("ja".equals(languageCode)) {
            for (int i = 0; i < 7; i++) {
                addToken(table, "(" + getShortWeekdayName(i + 1) + ")", 7, i);
            }
            // Era names, abbreviations and English era names from the shared ja-JP instance are
            // added with flags 13; the count comes from the Japanese DateFormatSymbols eras.
            if (isJapanese()) {
                DateTimeFormatInfo df = getJapaneseInfo();
                DateFormatSymbols symbols = new DateFormatSymbols(java.util.Locale.JAPANESE);
                for (int i = 1; i <= symbols.getEras().length; i++) {
                    addToken(table, df.getEraName(i), 13, i);
                    addToken(table, df.getEraAbbreviation(i), 13, i);
                    addToken(table, df.getEnglishEras()[i - 1], 13, i);

                }
            }
        } else if ("zh-TW".equals(cultureName)) {
            DateFormatSymbols symbols = new DateFormatSymbols(java.util.Locale.TAIWAN);
            DateTimeFormatInfo df = getTaiwanInfo();
            for (int i = 1; i <= symbols.getEras().length; i++) {
                // Skip eras without a name.
                if (df.getEraName(i).length() > 0) {
                    addToken(table, df.getEraName(i), 14, i);
                }
            }
        }

        // Same texts and flags as before, so existing entries are not altered.
        addToken(table, amDesignator, 1027, 0);
        addToken(table, pmDesignator, 1284, 1);


        // Weekday index 0 is empty and skipped. Monday, at index 2, was added above with value 1;
        // adding it here with value 2 changes nothing, because its flags are unchanged.
        for (int i = 1; i <= 12; i++) {
            addToken(table, getMonthName(i), 5, i);
            addToken(table, getShortMonthName(i), 5, i);
        }
        for (int i = 0; i < 7; i++) {
            addToken(table, getWeekdayName(i), 7, i);
            addToken(table, getShortWeekdayName(i), 7, i);
        }
        // Era names are added with value i + 1, matching getEraName's 1-based index.
        for (int i = 0; i < eras.length; i++) {
            addToken(table, eras[i], 9, i + 1);
        }
        // Fixed, culture-independent tokens are added last, so they merge into or follow any
        // culture token with the same text.
        addToken(table, "T", 3584, 0);
        addToken(table, "GMT", 8, 0);
        addToken(table, "Z", 8, 0);
        addToken(table, "/", 1536, 0);
        addToken(table, ":", 1792, 0);
        tokenTable = table;
        return table;
    }

    /**
     * With a suffix, only the full names get it appended; the short names are always added plain.
     * Months with an empty full name still add their short name.
     */
    private void addMonthNames(Token[] list, String ignorable) {
        for (int i = 1; i <= 13; i++) {
            String monthName = getMonthName(i);
            if (monthName.length() > 0) {
                if (ignorable != null) {
                    addToken(list, (monthName + ignorable), 5, i);
                } else {
                    addToken(list, monthName, 5, i);
                }
            }
            addToken(list, (getShortMonthName(i)), 5, i);
        }
    }

    /** Adds a token to the open-addressed hash table, merging its flags into an entry with the same text. */
    private static void addToken(Token[] list, String text, int flags, int value) {
        // Null or empty text is ignored.
        if (text == null || text.length() == 0) {
            return;
        }
        // Trims only when an edge char is whitespace; text that is all whitespace is dropped.
        if (Character.isWhitespace(text.charAt(0)) || Character.isWhitespace(text.charAt(text.length() - 1))) {
            text = text.trim();
            if (text.length() == 0) {
                return;
            }
        }
        char first = text.charAt(0);
        int count = 0;
        first = Character.toLowerCase(first);
        int index = first % TOKEN_HASH_SIZE;
        int step = 1 + first % (TOKEN_HASH_SIZE - 2);
        while (true) {
            Token t = list[index];   // Get the current element of the bucket
            if (t == null) {    // No value, break out and insert the value to this bucket.
                list[index] = new Token(text, flags, value);
                break;
            }
            // The stored text is a case-insensitive prefix of the new text. A longer new text
            // takes this slot through insertToken, so "March" is probed before "Mar". Equal text
            // merges into the existing entry.
            if (text.length() >= t.text.length() && 0 == StringUtils2.regionCompare(text, 0, t.text, 0, t.text.length(), true))
            {
                if (text.length() > t.text.length()) {
                    insertToken(list, text, first, flags, value, count, index, step);
                } else {
                    // Flags merge only when the high bytes differ. Example: AM 1027 (0x403) and PM
                    // 1284 (0x504) with equal texts give 0x507 and index 1. Flags 5 and 5 leave
                    // the entry untouched.
                    if ((flags & 0xff00) != (t.flags & 0xff00)) {
                        t.flags = t.flags | flags;
                        if (value != 0) {
                            t.index = value;
                        }
                    }
                }
                break;
            }
            count++;
            index += step;
            if (index >= TOKEN_HASH_SIZE) {
                index -= TOKEN_HASH_SIZE;
            }
            // After 199 probes the table has no free slot on this chain, and the token is not
            // stored.
            if (count >= TOKEN_HASH_SIZE) {
                break;
            }
        }
    }

    /**
     * Puts the new token at index, then carries the displaced entry forward along the same probe
     * sequence. Slots holding a token with a different first letter are skipped. The carried entry
     * swaps into the next same-letter slot or stops at the first empty one.
     */
    private static void insertToken(Token[] list, String text, char first, int flags, int value, int count, int index, int step) {
        Token t = list[index];
        list[index] = new Token(text, flags, value);
        while (++count < TOKEN_HASH_SIZE) {
            index += step;
            if (index >= TOKEN_HASH_SIZE) {
                index -= TOKEN_HASH_SIZE;
            }
            Token nt = list[index];
            if (nt != null && Character.toLowerCase(nt.text.charAt(0)) != first) {
                continue;
            }
            list[index] = t;
            if (nt == null) {
                break;
            }
            t = nt;
        }
    }

    public String[] loadShortWeekdays() {
        return formatSymbols.getShortWeekdays();
    }

    public String[] loadWeekdays() {
        return formatSymbols.getWeekdays();
    }

    public String[] loadMonths() {
        return formatSymbols.getMonths();
    }

    public String[] loadShortMonths() {
        return formatSymbols.getShortMonths();
    }

    public String[] loadEras() {
        return formatSymbols.getEras();
    }

    /**
     * Month numbers are 1-based: m = 1 returns shortMonths[0]. The bound is the length of months,
     * which is 13 for DateFormatSymbols.
     */
    public String getShortMonthName(int m) {
        if (m < 0 || m > months.length) {
            throw new IllegalArgumentException("Out of month range" + m);
        }
        return shortMonths[m - 1];
    }

    public String getMonthName(int m) {
        if (m < 0 || m > months.length) {
            throw new IllegalArgumentException("Out of month range" + m);
        }
        return months[m - 1];
    }

    /**
     * Indexes eraAbbreviations directly, unlike the 1-based getEraName.
     */
    public String getEraAbbreviation(int i) {
        if (i < 0 || i > eraAbbreviations.length) {
            throw new IllegalArgumentException("Out of range " + i);
        }
        return eraAbbreviations[i];
    }

    /**
     * Built on first call and kept in a static field that every instance shares.
     */
    public String[] getEnglishEras() {
        if (englishEras == null) {
            englishEras = new DateFormatSymbols(Locale.ENGLISH).getEras();
        }
        return englishEras;
    }

    public String getEraName(int i) {
        if (i < 0 || i > eras.length) {
            throw new IllegalArgumentException("Out of range " + i);
        }
        return eras[i - 1];
    }

    /**
     * i is a Calendar day constant (1 = Sunday); index 0 of the array is empty.
     */
    public String getShortWeekdayName(int i) {
        if (i < 0 || i > weekdays.length - 1) {
            throw new IllegalArgumentException("Out of range " + i);
        }
        return shortWeekdays[i];
    }

    public String getWeekdayName(int i) {
        if (i < 0 || i > weekdays.length - 1) {
            throw new IllegalArgumentException("Out of range " + i);
        }
        return weekdays[i];
    }

    private String[] getShortWeekdays() {
        return shortWeekdays;
    }


    private String[] getWeekdays() {
        return weekdays;
    }

    private String shortWeekdays[];
    private String weekdays[];
    private String shortMonths[];
    private String months[];
    private String eras[];

    /**
     * Used as firstDayName and firstMonthName when no culture entry exists, and returned by
     * getPatterns for 'm' and 'y'.
     */
    public static String[] defaultDayNames = { "MMMM dd" };
    public static String[] defaultMonthNames = { "yyyy MMMM" };
    private Locale locale;

    public String getFirstDayName() {
        return firstDayName;
    }


    public String getFirstMonthName() {
        return firstMonthName;
    }


    public String getAmDesignator() {
        return amDesignator;
    }

    public String getPmDesignator() {
        return pmDesignator;
    }

    public String getTimeSeparator() {
        return timeSeparator;
    }

    public String getDateSeparator() {
        return dateSeparator;
    }

    public String getShortDatePattern() {
        return shortDatePattern;
    }

    public String getLongDatePattern() {
        return longDatePattern;
    }

    public String getLongTimePattern() {
        return longTimePattern;
    }

    public String getShortTimePattern() {
        return shortTimePattern;
    }

    public String getRfc1123Pattern() {
        return rfc1123Pattern;
    }

    public String getSortablePattern() {
        return sortablePattern;
    }

    public String getUniversalSortablePattern() {
        return universalSortablePattern;
    }

    public String getFullDatePattern() {
        return fullDatePattern;
    }

    /**
     * Copies every pattern and separator from the culture; locale is replaced by the culture's
     * own.
     */
    private void loadCultureData(CultureData c) {
        /** initialize from the CultureData datastore   */
        dateSeparator     = c.getDateSeparator();
        timeSeparator     = c.getTimeSeparator();
        firstDayName      = c.getFirstDayName();
        firstMonthName    = c.getFirstMonthName();
        amDesignator      = c.getAmDesignator();
        pmDesignator      = c.getPmDesignator();
        shortDatePattern  = c.getShortDatePattern();
        longDatePattern   = c.getLongDatePattern();
        shortTimePattern  = c.getShortTimePattern();
        longTimePattern    = c.getLongTimePattern();
        rfc1123Pattern     = c.getRfc1123Pattern();
        sortablePattern    = c.getSortablePattern();
        universalSortablePattern = c.getUniversalSortablePattern();
        fullDatePattern          = c.getFullDatePattern();
        locale = c.getLocale();
    }

    private void loadLocaleData(Locale l) {
        /** initialize from JDK DateFormat elements   */
        dateSeparator        = "/";
        timeSeparator        = ":";
        firstDayName         = defaultDayNames[0];
        firstMonthName       = defaultMonthNames[0];

        // The NZ AM/PM strings are replaced before being read below, so they become the
        // designators.
        if ("NZ".equals(l.getCountry())) {
            String[] list = { "a.m.", "p.m."};
            formatSymbols.setAmPmStrings(list);
        }
        // Empty designators remain if the symbols give fewer than two AM/PM strings.
        amDesignator         = EMPTY;
        pmDesignator         = EMPTY;
        String[] ap = formatSymbols.getAmPmStrings();
        if (ap != null && ap.length > 1) {
            amDesignator = ap[0];
            pmDesignator = ap[1];
        }
        // These patterns come from the locale passed in. The
        // casts assume the JDK returns SimpleDateFormat instances.
        shortDatePattern     = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, l)).toPattern();
        longDatePattern      = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG, l)).toPattern();
        shortTimePattern     = ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT, l)).toPattern();
        longTimePattern      = ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.LONG, l)).toPattern();
        // These four patterns are fixed and do not depend on the locale.
        rfc1123Pattern       = "EEE, dd MMM yyyy HH:mm:ss z";
        sortablePattern      = "yyyy-MM-dd'T'HH:mm:ss";
        universalSortablePattern = "yyyy-MM-dd HH:mm:ss'Z'";
        fullDatePattern       = "EEEE, dd MMMM yyyy HH:mm:ss";
    }

    private String firstDayName;
    private String firstMonthName;
    private String shortDatePattern;
    private String longDatePattern;
    private String shortTimePattern;
    private String longTimePattern;
    private String rfc1123Pattern;
    private String sortablePattern;
    private String universalSortablePattern;
    private String fullDatePattern;

    /**
     * Short date, a space, then short time, for example "M/d/yy h:mm a".
     */
    public String getShortDateTimePattern() {
        return getShortDatePattern() + " " + getShortTimePattern();
    }

    public String getShortDateLongTimePattern() {
        return getShortDatePattern() + " " + getLongTimePattern();
    }

    /**
     * Returns a clone, so callers can change it without affecting this instance's calendar.
     */
    public Calendar getCalendarCopy() {
        return (Calendar)calendar.clone();
    }

    public boolean hasForceTwoDigitYears() {
        trace("hasForceTwoDigitYears", "", new Object[] {});
        return isJapanese() || isTaiwan();
    }

    public boolean isCalendarAware() {
        return true;
    }

    /**
     * m is passed to getMonthName; the abbreviated flag only goes to trace, and the full name is
     * returned.
     */
    public String getMonthNameInternal(int m, boolean abbreviated) {
        trace("getInternalGetMonthName", "TODO", m, abbreviated);
        return getMonthName(m);
    }

    public String getMonthNameWithStyle(int m, int styles, boolean abbreviated) {
        trace("getInternalGetMonthName", "with styles" ,m , styles, abbreviated);
        return getMonthName(m);
    }

    public static DateTimeFormatInfo getInvariantFormatInfo() {
        trace("getInvariantInfo", "TODO");
        return CultureRegistry.getInvariantFormatInfo();
    }

    /**
     * Computed on first call and cached.
     */
    public String getDateTimeZonePattern() {
        if (dateTimeZonePattern == null) {
            dateTimeZonePattern = getShortDatePattern() + " " + getLongTimePattern() + " zzz";
        }
        return dateTimeZonePattern;
    }

    /**
     * Combined cases return every date/time pair joined by a space. 'm'/'M' returns firstDayName
     * and 'y'/'Y' returns firstMonthName, which are "MMMM dd" and "yyyy MMMM" without a culture
     * entry. Any other char throws.
     */
    public  String[] getPatterns(char format) throws Exception {
        String[] result = null;
        switch (format) {
            case 'd':
                result = getShortDatePatterns();
                break;
            case 'D':
                result = getLongDatePatterns();
                break;
            case 'f':
                result = combineWithSeparator(getLongDatePatterns(), getShortTimePatterns(), " ");
                break;
            case 'F':
                result = combineWithSeparator(getLongDatePatterns(), getLongTimePatterns(), " ");
                break;
            case 'g':
                result = combineWithSeparator(getShortDatePatterns(), getShortTimePatterns(), " ");
                break;
            case 't':
                result = getShortTimePatterns();
                break;
            case 'T':
                result = getLongTimePatterns();
                break;
            case 'G':
                result = combineWithSeparator(getShortDatePatterns(), getLongTimePatterns(), " ");
                break;
            case 'm':
            case 'M':
                result = new String[] { getFirstDayName() };
                break;
            case 'o':
            case 'O':
                result = new String[] { "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK" };
                break;
            case 's':
                result = new String[] { sortablePattern };
                break;
            case 'u':
                result = new String[] { universalSortablePattern };
                break;
            case 'U':
                result = combineWithSeparator(getLongDatePatterns(), getLongTimePatterns(), " ");
                break;
            case 'r':
            case 'R':
                result = new String[] { getRfc1123Pattern() };
                break;
            case 'y':
            case 'Y':
                result = getFirstMonthNames();
                break;
            default:
                throw new Exception("Argument_BadFormatSpecifier");
        }
        return result;
    }

    public java.util.Locale getLocale() {
        return locale;
    }

    /**
     * Reads calendarFlags directly. With bit 8 set, year 780 becomes 5780, and a year outside
     * 0..2999 returns false. When checkLeap is set and the year is not a Gregorian leap year,
     * month 9 becomes 8, and month 7 fails.
     */
    public boolean adjustYearMonth(int[] parts, boolean checkLeap) {
        trace("yearMonthAdjustment", "TODO");
        if ((calendarFlags & 8) != 0) {
            if (parts[0] < 1000) {
                parts[0] = parts[0] + 5000;
            }
            if (parts[0] < 0 || parts[0] > 2999) {
                return false;
            }
            if (checkLeap && !isLeapYear2(parts[0])) {
                if (parts[1] >= 8) {
                    parts[1]--;
                } else if (parts[1] == 7) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isLeapYear2(int year) {
        return ((GregorianCalendar)calendar).isLeapYear(year);
    }

    /**
     * Cross product in p-major order: 2 dates × 3 times give 6 strings, and merged[i*3+j] is p[i]
     * + s + q[j].
     */
    private String[] combineWithSeparator(String[] p, String[] q, String s) {
        String[] merged = new String[p.length * q.length];
        for (int i = 0; i < p.length; i++) {
            for (int j = 0; j < q.length; j++) {
                merged[i * q.length + j] = p[i] + s + q[j];
            }
        }
        return merged;
    }

    public String[] getShortDatePatterns() {
        return new String[] { getShortDatePattern() };
    }

    public String[] getLongTimePatterns() {
        return new String[]{ getLongTimePattern() };
    }

    private String[] getFirstMonthNames() {
        return new String[] { getFirstMonthName() };
    }

    private String[] getShortTimePatterns() {
        return new String[] { getShortTimePattern() };
    }

    private String[] getLongDatePatterns() {
        return new String[] { getLongDatePattern() };
    }

    /**
     * Created on first request and shared by every instance.
     */
    private static DateTimeFormatInfo japaneseInfo = null;
    private static DateTimeFormatInfo taiwanInfo = null;

    public static DateTimeFormatInfo getJapaneseInfo() {
        if (japaneseInfo == null) {
            japaneseInfo = new DateTimeFormatInfo(CultureData.forCulture("ja-JP"));
        }
        return japaneseInfo;
    }

    public static DateTimeFormatInfo getTaiwanInfo() {
        if(taiwanInfo ==null) {
            taiwanInfo = new DateTimeFormatInfo(CultureData.forCulture("zh-TW"));
        }
        return taiwanInfo;
    }

    /* Indicates if the character is a Hebrew letter. */
    private static boolean isHebrewLetter(char ch) {
        return (ch >= (char) 0x0590 && ch <= (char) 0x05ff);
    }

    /* Matches a Hebrew number at the scanner position and stores its value in the result. */
    private static boolean matchEraSuffix(DateTimeScanner str, DateTimeScanner.ParseResult value) {
        // -1 stays as the value whenever matching fails.
        value.tokenValue = -1;
        int i = str.index;
        if (!NumberText.isNumberStart(str.text.charAt(i)))
            return false;

        ParseState gemFrag = new ParseState(0);
        while (true) {
            int state = NumberText.parseChar(str.text.charAt(i++), gemFrag);
            switch (state) {
                case 0:
                case 1:
                    return false;
                default:
                    break;
            }
            // Keeps consuming chars until the parser reports state 2 or the text ends.
            if (i < str.text.length() && state != 2) {
                continue;
            }
            if (state != 2) {
                return false;
            }
            // Advances the scanner by the chars consumed and stores the parsed value.
            str.advance(i - str.index);
            value.tokenValue = gemFrag.value;
            return true;
        }
    }

    public boolean usesYearMonthAdjust() {
        return (getCalendarFlags() & 8)!= 0;
    }

    private int getCalendarFlags() {
        // Computed only when the flags are 0 and resource tokens are on; a computed result of 0 is
        // recomputed on the next call.
        if (calendarFlags  == 0 && useResourceTokens) {
            calendarFlags = 0;

            calendarFlags |= CalendarExtras.monthNameFlags(loadMonths(), getGenitiveMonthNames(false),
                    loadShortMonths(),
                    getGenitiveMonthNames(true));
            calendarFlags |= CalendarExtras.extraMonthNameFlags(loadMonths(), getGenitiveMonthNames(false),
                    loadShortMonths(),
                    getGenitiveMonthNames(true));
            calendarFlags |= CalendarExtras.dayNameFlags(getWeekdays(), getShortWeekdays());
            calendarFlags |= CalendarExtras.calendarFlags(calendar, cultureName);
        }
        return calendarFlags;
    }

    /**
     * Returns the short month names whatever the value of abbreviated.
     */
    private String[] getGenitiveMonthNames(boolean abbreviated) {
        trace("internalGetGenitiveMonthNames", "abr=" + abbreviated);
        return shortMonths;
    }

    public boolean isHebrew() {
        return "he-IL".equals(cultureName);
    }

    public boolean isJapanese() {
        return "ja-JP".endsWith(cultureName);
    }

    public boolean isTaiwan() {
        return "zh-TW".endsWith(cultureName);
    }

    public static void trace(String method, String s, Object ... z) {
        DateTimeScanner.trace(method, s, z);
    }

    /**
     * Null until the first buildTokenTable, and reset to null by resetTokenCaches.
     */
    private Token[] tokenTable;

    private boolean useResourceTokens = false;
    // Date words from CalendarExtras or the long date patterns.
    private String[] dateWordsOfDTFI = null;
    private static String[] eraAbbreviations = { "A.D.", "B.C", "AD", "BC" };
    /**
     * Public; bits 1, 2 and 8 are tested by the token build, usesYearMonthAdjust and
     * adjustYearMonth.
     */
    public int calendarFlags = 0;
    /**
     * Both separators are static, so each constructor overwrites the values that every instance
     * returns.
     */
    private static String timeSeparator;
    private static String dateSeparator;
    private String amDesignator;
    private String pmDesignator;
    private static String[] englishEras = null;

    private String languageCode;

    /**
     * isLeapYear2 casts this to GregorianCalendar.
     */
    private Calendar calendar = null;
    private static final String EMPTY = "".intern();
    private CultureData cultureData;

    private String dateTimeZonePattern;
    private String cultureName;

    private DateFormatSymbols formatSymbols;
}
