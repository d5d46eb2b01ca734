/*
 * Parses one section of a decimal format pattern into digit, grouping, percent and decimal-point
 * counts, and then renders a number's already split digit strings through that section.
 * splitSections runs first: it picks a ';'-separated section by sign and by a caller-held flag,
 * and returns its start and length through one-element arrays. parsePattern scans that range into
 * a new instance, and formatPattern, called on that instance with the same range, walks the
 * pattern again, copying literals and substituting whole, fraction and exponent digits. Quotes and
 * backslash escapes are honoured in every pass, and decimalPosition is an absolute index into the
 * full pattern.
 */
package imaging;

import java.text.DecimalFormatSymbols;

/**
 * Contains parse information for the pattern string of a decimal
 * format.
 */
class DecimalPattern
{
    /**
     * True if grouping is used. False if not.
     */
    public boolean groupingUsed = false;

    /**
     * Counts the minimum desired fraction digits.
     */
    public int minFractionDigits = 0;

    /**
     * Stores the position of the decimal point's
     * occurrence.
     */
    public int decimalPosition = -1;

    /**
     * Counts the optional fraction digits ('#' chars)
     */
    public int optionalFractionDigits = 0;

    /**
     * Counts the minimum desired integer digits
     */
    public int minIntegerDigits = 0;

    /**
     * Counts the optional integer digits ('#' chars)
     */
    public int optionalIntegerDigits = 0;

    /**
     * Stores the position of the first digit found
     */
    public int firstDigitPosition = 0;

    /**
     * True if the format specifies scientific notation.
     * False if not.
     */
    public boolean exponentEnabled = false;

    /**
     * Counts the digits used for the exponent that
     * follow the exponential format character.
     */
    public int exponentDigits = 0;

    public int unusedCounter = 0;

    public boolean showsDecimalSeparator = true;

    /**
     * Total count for the number of grouping characters used,
     * times 3.
     */
    public int groupingWidthTotal = 0;

    /**
     * Counts the number of percent characters.
     */
    public int percentCount = 0;

    /**
     * Counts the number of per-millile characters.
     */
    public int perMilleCount = 0;

    /**
     * Picks the ';'-separated section of the pattern to use and stores
     * its start index and length.
     */
    public static void splitSections(
        String pattern,
        boolean[] flags,
        boolean negativeValue,
        int[] startIndices,
        int[] lengths
    ) {
        // sectionLengths records the length of the text before each of up to three unquoted,
        // unescaped ';' separators, and indicesLength counts them. The text after the last
        // separator is not measured here; it is derived from the pattern length. For "0.0;(0.0)"
        // the loop ends with indicesLength 1 and sectionLengths[0] 3.
        int[] sectionLengths = new int[3];
        int indicesLength = 0;
        int lastIndex = 0;
        boolean inQuotes = false;
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            // Either quote character toggles the same flag, so a ' inside "..." also ends the
            // quoted span.
            if (ch == '"'|| ch == '\'') {
                if (i == 0 || pattern.charAt(i - 1) != '\\') {
                    inQuotes = !inQuotes;
                }
            } else if (ch == ';' && !inQuotes && (i == 0 || pattern.charAt(i - 1) != '\\')) {
                sectionLengths[indicesLength++] = i - lastIndex;
                lastIndex = i + 1;
                // Scanning stops at the third separator, so any further ';' belongs to the last
                // section.
                if (indicesLength == 3) {
                    break;
                }
            }
        }
        if (indicesLength == 0) {
            startIndices[0] = 0;
            lengths[0] = pattern.length();
        } else if (indicesLength == 1) {
            // With one separator, a non-negative value whose flag is still false takes the text
            // after the ';' if there is any, and sets flags[0] so a later call with the same array
            // takes the first section; for "0;x" the section starts at 2 with length 1. A negative
            // value, a set flag or an empty tail selects the first section.
            if ((!flags[0]) && !negativeValue) {
                if (sectionLengths[0] + 1 < pattern.length()) {
                    flags[0] = true;
                    startIndices[0] = sectionLengths[0] + 1;
                    lengths[0] = pattern.length() - startIndices[0];
                } else {
                    startIndices[0] = 0;
                    lengths[0] = sectionLengths[0];
                }
            } else {
                startIndices[0] = 0;
                lengths[0] = sectionLengths[0];
            }
        } else if (indicesLength == 2) {
            // A negative value takes everything after the second separator: for "a;bb;ccc" the
            // start is 1 + 2 + 2 = 5 and the length 8 - 5 = 3.
            if (negativeValue) {
                startIndices[0] = sectionLengths[0] + sectionLengths[1] + 2;
                lengths[0] = pattern.length() - startIndices[0];
            } else if (flags[0]) {
                startIndices[0] = 0;
                lengths[0] = sectionLengths[0];
            } else if (sectionLengths[1] > 0) {
                flags[0] = true;
                startIndices[0] = sectionLengths[0] + 1;
                lengths[0] = sectionLengths[1];
            } else {
                startIndices[0] = 0;
                lengths[0] = sectionLengths[0];
            }
        } else if (indicesLength == 3) {
            // With three separators the third section is cut at its measured length, so text after
            // the third ';' is left out.
            if (negativeValue) {
                startIndices[0] = sectionLengths[0] + sectionLengths[1] + 2;
                lengths[0] = sectionLengths[2];
            } else if (flags[0]) {
                startIndices[0] = 0;
                lengths[0] = sectionLengths[0];
            } else if (sectionLengths[1] > 0) {
                flags[0] = true;
                startIndices[0] = sectionLengths[0] + 1;
                lengths[0] = sectionLengths[1];
            } else {
                startIndices[0] = 0;
                lengths[0] = sectionLengths[0];
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Both '#' and '0' add to minIntegerDigits before the point and to minFractionDigits after it,
     * so these minimums count every digit placeholder. noDec stays true until the first '.', and
     * allsignsse until the first '0'. For "#,##0.00#" starting at 0 the result is minIntegerDigits
     * 4, optionalIntegerDigits 3, decimalPosition 5, minFractionDigits 3, optionalFractionDigits 1
     * and groupingUsed true.
     */
    public static DecimalPattern parsePattern(
        String pattern,
        int startIndex,
        int length
    ) {
        char quoteChar = '\0';
        DecimalPattern dp = new DecimalPattern();
        boolean noDec = true;
        boolean allsignsse = true;
        int groupCommas = 0;
        int i;
        for (i = startIndex; (i - startIndex) < length; i++) {
            char ch = pattern.charAt(i);
            // Inside quotes every character is skipped until the same quote character returns; the
            // closing quote is consumed as well.
            if (ch == quoteChar&& quoteChar != '\0') {
                quoteChar = '\0';
                continue;
            } else if (quoteChar != '\0') {
                continue;
            }
            switch (ch) {
                case '\u2030':
                    dp.perMilleCount++;
                    break;
                case '%':
                    dp.percentCount++;
                    break;
                case '#':
                case '0':
                    // A '#' is an optional integer digit only while no '0' has been seen; after
                    // the point every '#' counts as optional, but a later '0' resets that count,
                    // so only '#' after the last fraction '0' stay optional.
                    if (ch == '#') {
                        if (allsignsse && noDec) {
                            dp.optionalIntegerDigits++;
                        } else if (!noDec) {
                            dp.optionalFractionDigits++;
                        }
                    }
                    if (ch != '#') {
                        allsignsse = false;
                        if (!noDec) {
                            dp.optionalFractionDigits = 0;
                        }
                    }
                    if (dp.firstDigitPosition == -1) {
                        dp.firstDigitPosition = i;
                    }
                    if (noDec) {
                        dp.minIntegerDigits++;
                        // An integer digit after pending commas turns grouping on and clears the
                        // count, so only commas after the last integer digit reach
                        // groupingWidthTotal.
                        if (groupCommas > 0) {
                            dp.groupingUsed = true;
                        }
                        groupCommas = 0;
                    } else {
                        dp.minFractionDigits++;
                    }
                    break;
                case '.':
                    noDec = false;
                    // Only the first '.' is recorded, as an absolute index matching the i2 that
                    // formatPattern compares against.
                    if (dp.decimalPosition == -1) {
                        dp.decimalPosition = i;
                    }
                    break;
                case ',':
                    // Commas before any integer digit and commas after the point are ignored.
                    if (noDec
                        && dp.minIntegerDigits > 0) {
                        groupCommas++;
                    }
                    break;
                case '\\':
                    // A backslash skips the next character, so an escaped digit, '.' or quote is
                    // not counted.
                    i++;
                    break;
                case '"':
                case '\'':
                    if (ch == '"' || ch == '\'') {
                        quoteChar = ch;
                    }
                    break;
            }
        }
        if (dp.exponentDigits == 0) {
            dp.exponentEnabled = false;
        } else {
            dp.optionalIntegerDigits = 0;
        }
        // A point with no fraction digit after it counts as absent, and formatPattern then copies
        // that '.' as a literal.
        if (dp.minFractionDigits == 0) {
            dp.decimalPosition = -1;
        }
        // Each trailing comma adds 3: "#,##0,," gives groupingWidthTotal 6.
        dp.groupingWidthTotal += groupCommas * 3;
        return dp;
    }

    /**
     * whole and dec hold the integer and fraction digits as ready text, expPart the exponent text
     * or null; number is read only to render '+'. Digit placeholders consume whole from the left
     * and dec in order.
     */
    String formatPattern(
        String pattern,
        int startIndex,
        int length,
        DecimalFormatSymbols symbols,
        boolean altPattern,
        StringBuilder whole,
        StringBuilder dec,
        StringBuilder expPart,
        double number
    ) {
        DecimalPattern pp = this;
        StringBuilder builder = new StringBuilder();
        int filledSpaces = 0;
        char quoteChar = '\0';
        boolean noDec = true;
        boolean wasHash = false;
        int currentIndex = 0;
        int decPosition = 0;
        int[] groupingSizes = new int[] { 3 };
        String groupSeparator = Character.toString(symbols.getGroupingSeparator());
        boolean isPositive = false;
        if (pattern.length() > 0 && pattern.charAt(0) == '+') {
            isPositive = true;
        }
        int groupToken = 0;
        int totalGroupLength = 0;
        int digits = 0;
        int positionsLeft = 0;
        int groupSize = 0;
        int[] groups = groupingSizes;
        // groupToken is the count of integer digits still to write and positionsLeft how many come
        // before the next separator. For a 7-digit whole, mult is 7 - 3 = 4 and positionsLeft is 4
        // % 3 = 1, so one digit precedes the first separator, giving "1,234,567"; with 3 digits or
        // fewer positionsLeft is 3 and no separator is reached.
        if (groupingUsed && groups.length > 0) {
            groupToken = whole.length();
            for (int i = 0; i < groups.length; i++) {
                totalGroupLength += groups[i];
                if (totalGroupLength <= groupToken) {
                    digits = i;
                }
            }
            groupSize = groups[digits];
            int mult = (groupToken > totalGroupLength ? groupToken - totalGroupLength : 0);
            if (groupSize == 0) {
                while (digits >= 0 && groups[digits] == 0) {
                    digits--;
                }
                groupSize = (mult > 0 ? mult : groups[digits]);
            }
            if (mult == 0) {
                positionsLeft = groupSize;
            } else {
                digits += (mult / groupSize);
                positionsLeft = (mult % groupSize);
                if (positionsLeft == 0) {
                    positionsLeft = groupSize;
                } else {
                    digits++;
                }
            }
        } else {
            this.groupingUsed = false;
        }
        int i2;
        for (i2 = startIndex; (i2 - startIndex) < length; i2++) {
            char ch = pattern.charAt(i2);
            // Quoted text is copied literally without its quotes.
            if (ch == quoteChar && quoteChar != '\0') {
                quoteChar = '\0';
            } else if (quoteChar != '\0') {
                builder.append(ch);
            } else {
                switch (ch) {
                    case '\\':
                        i2++;
                        if ((i2 - startIndex) < length) {
                            builder.append(pattern.charAt(i2));
                        }
                        break;
                    case 'e':
                    case 'E':
                        if (expPart == null || !exponentEnabled) {
                            builder.append(ch);
                        } else {
                            boolean pos = true;
                            boolean wasZero = false;
                            int k;
                            // The spec after the marker may have one '+' or '-' right after it,
                            // then '0's. pos turns false only when another character ends the run
                            // before any '0'; reaching the section end keeps it true.
                            for (k = i2 + 1; (k - startIndex) < length; k++) {
                                char next = pattern.charAt(k);
                                if (next == '0') {
                                    wasZero = true;
                                } else {
                                    if (k != i2 + 1
                                        || (next != '+' && next != '-')) {
                                        if (!wasZero) {
                                            pos = false;
                                        }
                                        break;
                                    }
                                }
                            }
                            if (pos) {
                                // Skips the spec characters, which the exponent text replaces, and
                                // sets noDec from whether the section has a parsed point; clearing
                                // expPart lets only the first valid marker receive it.
                                i2 = k - 1;
                                noDec = (pp.decimalPosition < 0);
                                builder.append(ch);
                                TextBuilders.appendObject(builder, expPart);
                                expPart = null;
                            } else {
                                // exponent part is invalid, so only the character itself is printed
                                builder.append(ch);
                            }
                        }
                        break;
                    case '0':
                    case '#':
                        if (ch != '#') {
                            wasHash = false;
                        } else {
                            wasHash = true;
                        }
                        // A '#' writes a space while enough placeholders remain ahead; otherwise
                        // digits are flushed until no more remain than placeholders ahead, so the
                        // first placeholder may write several and the last writes all that are
                        // left. "##0" with "5" gives two spaces then "5"; "#0" with "12345" writes
                        // "1234" at the '#'.
                        if (noDec) {
                            currentIndex++;
                            if ((pp.minIntegerDigits - currentIndex) >= whole.length() + filledSpaces
                                && ch != '0') {
                                builder.append(' ');
                            } else {
                                while ((pp.minIntegerDigits - currentIndex + filledSpaces) <
                                                whole.length()) {
                                    char currentCh = whole.charAt(filledSpaces++);
                                    builder.append(currentCh);
                                    // The last digit brings groupToken to 0, so no separator
                                    // follows it.
                                    if ((groupingUsed) && ((--groupToken) > 0)) {
                                        if ((--positionsLeft) == 0) {
                                            TextBuilders.appendIfNotNull(builder, groupSeparator);
                                            digits--;
                                            if (digits < groups.length && digits >= 0) {
                                                groupSize = groups[digits];
                                            }
                                            positionsLeft = groupSize;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Once dec is used up, a '#' writes a space and a '0' writes nothing.
                            if (decPosition < dec.length()) {
                                char currentCh = dec.charAt(decPosition++);
                                builder.append(currentCh);
                            } else if (wasHash) {
                                builder.append(' ');
                            }
                        }
                        break;
                    case ',':
                        // Separators come only from the grouping counters, never from pattern
                        // commas.
                        break;
                    case '-':
                        if (!altPattern) {
                            builder.append('-');
                        } else {
                            builder.append(' ');
                        }
                        break;
                    case '%':
                        TextBuilders.appendObject(
                            builder,
                            symbols.getPercent());
                        break;
                    case '\u2030':
                        TextBuilders.appendObject(
                        builder,
                            symbols.getPerMill());
                        break;
                    case '+':
                        if (number > 0) {
                            builder.append('+');
                        } else if (number < 0) {
                            builder.append('-');
                        } else {
                            builder.append(' ');
                        }
                        break;
                    case '"':
                    case '\'':
                        if (ch == '"' || ch == '\'') {
                            quoteChar = ch;
                        }
                        break;
                    case '.':
                        // Only the '.' parsePattern recorded is the decimal point: it first writes
                        // integer digits not yet consumed, and writes the locale separator only if
                        // dec is non-empty.
                        if (pp.decimalPosition == i2) {
                            if (pp.minFractionDigits > 0) {
                                while (filledSpaces < whole.length()) {
                                    char currentCh = whole.charAt(filledSpaces++);
                                    builder.append(currentCh);
                                }
                            }
                            if (dec.length() > 0) {
                                TextBuilders.appendObject(
                                    builder,
                                    symbols.getDecimalSeparator());
                            }
                        } else {
                            builder.append(ch);
                        }
                        noDec = false;
                        break;
                    default:
                        builder.append(ch);
                        break;
                }
            }
        }
        if (!altPattern && (builder.charAt(0) != '-')) {
            builder.insert(0, symbols.getMinusSign());
        }
        return builder.toString();
    }
}
