package imaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Reads a culture's date patterns and names for what the date tokenizer must know beyond the plain
 * names: literal words in the patterns (such as "de" in "d 'de' MMMM"), month postfixes (a word
 * quoted right after MMMM, marked with 0xe000), ignorable symbols (a dot after a day-month-year
 * group, marked with 0xe001), and the calendar flags (1 genitive month names, 2 leap-year month
 * names, 4 spaces in month names, 8 Hebrew parsing, 16 spaces in day names, 32 names starting with
 * a digit).
 */
final class CalendarExtras {
    private static final char MONTH_POSTFIX_CHAR = '\ue000';
    private static final char IGNORABLE_CHAR = '\ue001';
    /**
     * Separators and these listed characters are never added as words.
     */
    private static final List<String> KNOWN_WORDS = Arrays.asList("/", "-", ".", "\u5e74", "\u6708", "\u65e5", "\ub144", "\uc6d4",
            "\uc77c", "\uc2dc", "\ubd84", "\ucd08", "\u6642", "\u65f6", "\u5206", "\u79d2");
    private static final int FOUND_YEAR = 1;
    private static final int FOUND_MONTH = 2;
    private static final int FOUND_DAY = 4;
    private static final int FOUND_ALL = 7;

    private final List<String> dateWords = new ArrayList<String>();
    private int found;

    /** The words of the culture's long and short date patterns, or null when they have none. */
    static String[] getDateWords(DateTimeFormatInfo dtfi) {
        // One scanner reads both patterns, so a word they share is listed once.
        CalendarExtras scanner = new CalendarExtras();
        scanner.scan(dtfi.getLongDatePattern());
        scanner.scan(dtfi.getShortDatePattern());
        return scanner.dateWords.isEmpty() ? null : scanner.dateWords.toArray(new String[0]);
    }

    private void scan(String pattern) {
        if (pattern == null) {
            return;
        }
        // The day-month-year state is kept per pattern, while collected words carry over.
        found = 0;
        int i = 0;
        while (i < pattern.length()) {
            char ch = pattern.charAt(i);
            switch (ch) {
                case '\'':
                    i = addWords(pattern, i + 1, false);
                    break;
                case 'M': {
                    int start = i;
                    i = skipRepeated(pattern, i);
                    // A postfix is taken only after a run of four or more M (the full name) that
                    // is followed straight by a quote.
                    if (i - start >= 4 && i < pattern.length() && pattern.charAt(i) == '\'') {
                        i = addWords(pattern, i + 1, true);
                    }
                    found |= FOUND_MONTH;
                    break;
                }
                case 'y':
                    i = skipRepeated(pattern, i);
                    found |= FOUND_YEAR;
                    break;
                case 'd': {
                    int start = i;
                    i = skipRepeated(pattern, i);
                    // ddd and longer are day names, not the day number, so they do not count.
                    if (i - start <= 2) {
                        found |= FOUND_DAY;
                    }
                    break;
                }
                case '\\':
                    // Skips the backslash and the character it escapes.
                    i += 2;
                    break;
                case '.':
                    // A dot right after a complete day, month and year group, as the last dot of
                    // "dd.MM.yyyy.", is ignorable. Dots inside the group are not.
                    if (found == FOUND_ALL) {
                        addWord(IGNORABLE_CHAR + ".");
                        found = 0;
                    }
                    i++;
                    break;
                default:
                    // Any other non-blank character ends a complete group, so a later dot is not
                    // ignorable.
                    if (found == FOUND_ALL && !Character.isWhitespace(ch)) {
                        found = 0;
                    }
                    i++;
                    break;
            }
        }
    }

    private static int skipRepeated(String pattern, int i) {
        char ch = pattern.charAt(i);
        while (i < pattern.length() && pattern.charAt(i) == ch) {
            i++;
        }
        return i;
    }

    /** Reads the quoted text from index to its closing quote, one word per blank-separated part. */
    private int addWords(String pattern, int index, boolean monthPostfix) {
        int start = index;
        // Leading non-letters of the quoted text are dropped and are part of no word.
        while (index < pattern.length() && !Character.isLetter(pattern.charAt(index)) && pattern.charAt(index) != '\'') {
            index++;
        }
        // A postfix must follow the month name directly.
        boolean postfix = monthPostfix && index == start;
        StringBuilder word = new StringBuilder();
        while (index < pattern.length()) {
            char ch = pattern.charAt(index++);
            if (ch == '\'') {
                break;
            } else if (ch == '\\') {
                if (index < pattern.length()) {
                    word.append(pattern.charAt(index++));
                }
            } else if (Character.isWhitespace(ch)) {
                addWordOrPostfix(word.toString(), postfix);
                // Only the first word of a quote can be a postfix.
                postfix = false;
                word.setLength(0);
            } else {
                word.append(ch);
            }
        }
        addWordOrPostfix(word.toString(), postfix);
        // Index past the closing quote, or the pattern's length when the quote is unclosed.
        return index;
    }

    private void addWordOrPostfix(String word, boolean postfix) {
        if (word.length() == 0) {
            return;
        }
        if (".".equals(word)) {
            addWord(IGNORABLE_CHAR + ".");
        } else if (!KNOWN_WORDS.contains(word)) {
            if (postfix) {
                addWord(MONTH_POSTFIX_CHAR + word);
            } else {
                addWord(word);
                // A word ending in a dot is also listed without it, so "h." adds "h." and "h".
                if (word.length() > 1 && word.endsWith(".")) {
                    addWord(word.substring(0, word.length() - 1));
                }
            }
        }
    }

    private void addWord(String word) {
        // Keeps each word at its first position.
        if (!dateWords.contains(word)) {
            dateWords.add(word);
        }
    }

    /** Flag 1 when the genitive month names differ from the plain ones. */
    static int monthNameFlags(String[] months, String[] genitiveMonths, String[] shortMonths, String[] genitiveShortMonths) {
        // Arrays.equals counts two null arrays as equal.
        return Arrays.equals(months, genitiveMonths) && Arrays.equals(shortMonths, genitiveShortMonths) ? 0 : 1;
    }

    /** Flag 32 when a month name starts with a digit, flag 4 when one holds a space. */
    static int extraMonthNameFlags(String[] months, String[] genitiveMonths, String[] shortMonths, String[] genitiveShortMonths) {
        String[][] all = { months, genitiveMonths, shortMonths, genitiveShortMonths };
        int flags = 0;
        for (String[] names : all) {
            // Null arrays and null or empty names are passed over.
            for (int i = 0; names != null && i < names.length; i++) {
                String name = names[i];
                if (name != null && name.length() > 0 && Character.isDigit(name.charAt(0))) {
                    flags |= 32;
                }
                if (hasSpace(name)) {
                    flags |= 4;
                }
            }
        }
        return flags;
    }

    /** Flag 16 when a day name holds a space. */
    static int dayNameFlags(String[] days, String[] shortDays) {
        for (String[] names : new String[][] { days, shortDays }) {
            for (int i = 0; names != null && i < names.length; i++) {
                if (hasSpace(names[i])) {
                    return 16;
                }
            }
        }
        return 0;
    }

    /**
     * Hebrew parsing and leap-year month names (8 and 2) for the Hebrew calendar, asked for by the
     * calendar itself or by a culture name with the "-u-ca-hebrew" extension.
     */
    static int calendarFlags(Calendar calendar, String cultureName) {
        // && binds tighter than ||, so either condition alone is enough.
        boolean hebrew = calendar != null && "hebrew".equals(calendar.getCalendarType())
                || cultureName != null && cultureName.endsWith("-u-ca-hebrew");
        // 10 is 8 | 2.
        return hebrew ? 10 : 0;
    }

    private static boolean hasSpace(String name) {
        // The name is trimmed first, so only a space between words counts, and other whitespace
        // does not.
        return name != null && name.trim().indexOf(' ') >= 0;
    }
}
