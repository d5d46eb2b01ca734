package imaging;

/**
 * Numbers written in Hebrew letters, as Hebrew calendar dates show them: hundreds (tav repeated for
 * each 400), tens and units, with a gershayim mark before the last letter or a geresh after a single
 * letter. 15 and 16 are written tet-vav and tet-zayin.
 */
final class NumberText {
    /** parseChar results. */
    static final int INVALID = 0;
    static final int NOT_DIGIT = 1;
    static final int END = 2;
    static final int CONTINUE = 3;

    private static final char GERESH = '\u05f3';
    private static final char GERSHAYIM = '\u05f4';
    private static final char[] TENS = { 0, '\u05d9', '\u05db', '\u05dc', '\u05de', '\u05e0', '\u05e1', '\u05e2', '\u05e4', '\u05e6' };
    // Values of U+05D0 (alef) to U+05EA (tav); final forms count as their letters.
    private static final int[] VALUES = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 20, 30, 40, 40, 50, 50, 60, 70, 80, 80, 90, 90, 100,
            200, 300, 400 };

    private NumberText() {
    }

    /** Thousands above 5000 are dropped, as years are shown. */
    static String toText(int number) {
        // Only numbers above 5000 are reduced: 5785 becomes 785, written tav, shin, pe, gershayim,
        // he.
        if (number > 5000) {
            number -= 5000;
        }
        StringBuilder sb = new StringBuilder();
        int hundreds = number / 100;
        for (int i = 0; i < hundreds / 4; i++) {
            sb.append('\u05ea');
        }
        if (hundreds % 4 > 0) {
            // A remainder of 1 to 3 picks the letter that many after tsadi, worth 100, 200 or 300.
            sb.append((char) ('\u05e6' + hundreds % 4));
        }
        number %= 100;
        char tens = TENS[number / 10];
        char units = number % 10 > 0 ? (char) ('\u05d0' + number % 10 - 1) : 0;
        // Yod with he or vav would read 15 or 16; tet (9) is written instead, and the unit moves
        // up one letter, to vav (6) or zayin (7).
        if (tens == '\u05d9' && (units == '\u05d4' || units == '\u05d5')) {
            tens = '\u05d8';
            units++;
        }
        if (tens != 0) {
            sb.append(tens);
        }
        if (units != 0) {
            sb.append(units);
        }
        // The ASCII quote marks are written here, while parseChar also reads the Hebrew geresh and
        // gershayim.
        if (sb.length() > 1) {
            sb.insert(sb.length() - 1, '"');
        } else {
            sb.append('\'');
        }
        return sb.toString();
    }

    static boolean isNumberStart(char ch) {
        return ch >= '\u05d0' && ch <= '\u05ea';
    }

    /**
     * Reads one more character into state. Letters must fall in value from hundreds to units (tav
     * may repeat; tet before vav or zayin is 15 or 16); a number ends with one letter after the
     * gershayim, or with a geresh after its only letter.
     */
    static int parseChar(char ch, ParseState state) {
        if (ch == '\'' || ch == GERESH) {
            // A geresh is only accepted after exactly one letter and no gershayim.
            return state.letters == 1 && !state.marked ? END : INVALID;
        }
        if (ch == '"' || ch == GERSHAYIM) {
            // A gershayim needs a letter before it and may appear only once.
            if (state.letters == 0 || state.marked) {
                return INVALID;
            }
            state.marked = true;
            return CONTINUE;
        }
        if (!isNumberStart(ch)) {
            return NOT_DIGIT;
        }
        int digit = VALUES[ch - '\u05d0'];
        int last = state.lastDigit;
        if (last != 0) {
            // Tet may be followed by vav or zayin even though both are units, as in 15 and 16.
            boolean fifteen = last == 9 && (digit == 6 || digit == 7);
            // A letter may not exceed the one before it, nor share its rank, except for repeated
            // tav; yod then he or vav is refused in favour of the tet forms.
            if (digit > last || rank(digit) == rank(last) && !(digit == 400 && last == 400) && !fifteen
                    || last == 10 && (digit == 5 || digit == 6)) {
                return INVALID;
            }
        }
        state.value += digit;
        state.lastDigit = digit;
        state.letters++;
        // After the gershayim exactly one letter follows, and it ends the number.
        return state.marked ? END : CONTINUE;
    }

    private static int rank(int digit) {
        // Ranks: 0 for units, 1 for tens, 2 for 100 to 300, 3 for tav (400). Tav therefore ranks
        // apart and may precede qof, resh or shin.
        return digit < 10 ? 0 : digit < 100 ? 1 : digit < 400 ? 2 : 3;
    }
}
