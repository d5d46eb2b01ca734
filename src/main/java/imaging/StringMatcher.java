package imaging;

import java.text.Collator;
import java.text.RuleBasedCollator;

//
/// Contains procedures for string comparison.
//
public class StringMatcher
{
    /// Checks whether 'value' starting from offset startIndex contains 'match'
    /**
     * @param value String to be checked.
     * @param startIndex Start position from which string will be checked.
     * @param match Match string.
     * @param valueOffset Value offset in match string.
     * @param length Characters to check.
     * @return True if value[startIndex..startIndex+length] contains match, else false.
     */
    public static boolean regionMatches(final String value, final int startIndex, final String match, final int valueOffset, final int length)
    {
        // Case-sensitive: the last argument is false. Only an exact comparison result of 0 counts
        // as a match.
        return StringUtils2.regionCompare(value, startIndex, match, valueOffset, length, false) == 0;
    }

    /**
     * Ignores case equality comparison.
     */
    public static boolean equalsIgnoreCase(final String value, final String other)
    {
        // Case-insensitive: the last argument is true.
        return StringUtils2.compare2(value, other, true) == 0;
    }

    /**
     * Checks whether specified char codes are equal (case-insensitive).
     *
     * @param charCode1 first char code.
     * @param charCode2 second char code.
     * @return true if char codes are equal, else false.
     */
    private static boolean charsMatch(int charCode1, int charCode2)
    {
        // The OR is at most 127 only when both codes are ASCII. Mixed ASCII and non-ASCII pairs
        // take the Unicode branch.
        if ((charCode1 | charCode2) <= 127)
        {
            if (charCode1 >= 97 && charCode1 <= 122)
            {
                // Clearing bit 32 upper-cases ASCII letters, for example 'a' (97) becomes 'A'
                // (65). Other ASCII codes are compared as they are.
                charCode1 ^= 32;
            }
            if (charCode2 >= 97 && charCode2 <= 122)
            {
                charCode2 ^= 32;
            }
            if (charCode1 != charCode2)
            {
                return false;
            }
        }
        else if (charCode1 != charCode2)
        {
            final char upper1 = CharUtil.toUpperChar((char)charCode1);
            final char upper2 = CharUtil.toUpperChar((char)charCode2);
            // The lower forms of the upper forms are compared as well. This catches characters
            // whose upper forms differ but whose lower forms agree.
            if (upper1 != upper2 && CharUtil.toLowerChar(upper1) != CharUtil.toLowerChar(upper2))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the start index of a symbol sequence in the string.
     *
     * @param inputString String to match.
     * @param charsToFind The sequence of chars to find.
     * @return Index of the first specified sequence match or -1.
     */
    public static int indexOfIgnoreCase(final String inputString, final String charsToFind)
    {
        final int matcherLength = inputString.length();
        final int searchMatchLength = charsToFind.length();
        // An empty needle matches at 0, even in an empty string. A non-empty needle never matches
        // in an empty string.
        if (matcherLength == 0)
        {
            if (searchMatchLength == 0)
            {
                return 0;
            }
            return -1;
        }
        else
        {
            if (searchMatchLength == 0)
            {
                return 0;
            }
            final char firstToMatch = charsToFind.charAt(0);
            // This is the last start position that leaves room for the needle. For example,
            // "abcde" with a needle of length 2 gives 3. A needle longer than the input makes it
            // negative, so the loop never runs and the result is -1.
            final int startSearchEnd = matcherLength - searchMatchLength;
            for (int startPos = 0; startPos <= startSearchEnd; ++startPos)
            {
                if (!charsMatch((int) inputString.charAt(startPos), (int) firstToMatch))
                {
                    // Skips ahead to the next position whose character matches the first character
                    // of the needle.
                    do
                    {
                        if (++startPos > startSearchEnd)
                        {
                            break;
                        }
                    } while (!charsMatch( inputString.charAt(startPos), (int) firstToMatch));
                }
                if (startPos <= startSearchEnd)
                {
                    int matchedCount = 1;
                    int m = startPos + 1;
                    // Compares the rest of the needle. m reaches startPos + searchMatchLength only
                    // when every character matched. Otherwise the outer loop resumes at the next
                    // start.
                    for (int n = m + searchMatchLength - 1; m < n && charsMatch((int) inputString.charAt(m), (int) charsToFind.charAt(matchedCount)); ++matchedCount)
                    {
                        ++m;
                    }
                    if (m == startPos + searchMatchLength)
                    {
                        return startPos;
                    }
                }
            }
            return -1;
        }
    }

    /// Compares two strings with the default collator
    /**
     * @desc The default collation rules are extended so that a hyphen sorts right after a space
     * and an apostrophe right after the hyphen.
     *
     * @param value        String to compare.
     * @param other        Other string.
     * @return value and other comparison result.
     */
    public static int compareCollated(final String value, final String other)
    {
        try
        {
            final RuleBasedCollator defaultCollator = (RuleBasedCollator)Collator.getInstance();
            // A new collator is built on every call from the default-locale rules. A
            // ParseException or ClassCastException is rethrown as a RuntimeException.
            final RuleBasedCollator collator = new RuleBasedCollator(defaultCollator.getRules() + "&' '<'-'<'''<0");
            return collator.compare(value, other);
        }
        catch (final Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

}
