/*
 * Static string helpers for comparing, searching, trimming, joining, padding and splitting. The
 * trim methods test characters through containsChar, with WHITESPACE_CHARS as the default set.
 * Each split overload funnels into splitOnCharsLimitWith or splitOnStringsLimit. These record
 * separator positions, and for string separators their lengths, in int arrays sized to the input.
 * They then pass those arrays to splitRemovingEmpty or splitKeepingEmpty according to the
 * StringSplitOptions value. String-separator matching goes through regionCompare, compare2 and the
 * default-locale Collator.
 */
package imaging;

import java.text.Collator;
import java.text.MessageFormat;
import java.text.Normalizer;

public class StringUtils2 {
    public static String EMPTY = "";
    /**
     * Keeps other classes from creating instances of this static-only class.
     */
    private StringUtils2(){}
    
    /**
     * Default set for trim, trimLeft and trimRight; beyond ASCII whitespace it includes Unicode
     * spaces, line and paragraph separators, zero-width space and the byte-order mark. Splitting
     * with no separators uses CharClass.isWhitespace, not this array.
     */
    static final char[] WHITESPACE_CHARS = new char[]{0x9, 0xA, 0xB, 0xC, 0xD, 0x20, 0x85, 0xA0, 0x1680, 
        0x2000, 0x2001, 0x2002, 0x2003, 0x2004, 0x2005, 0x2006, 0x2007, 
        0x2008, 0x2009, 0x200A, 0x200B, 0x2028, 0x2029, 0x3000, 0xFEFF};
  
  public static boolean isEmpty(final String text) { return text == null || text.length() == 0; }
  
  public static boolean equals(final String strA,final String b) { return (strA == b) || (strA != null && b != null && strA.equals(b)); }
  
  /**
   * Null sorts before any non-null string, and the same instance compares equal. Otherwise the
   * order comes from the default-locale Collator, not from char codes.
   */
  public static int compareLocale(String strA,String strB) {
      if (strA == strB)
          return 0;
      if (strA == null)
          return -1;
      if (strB == null)
          return 1;
      return Collator.getInstance().compare(strA, strB);
  }
  
  /**
   * Only the case-insensitive path bypasses the Collator. compareToIgnoreCase orders by
   * case-folded char values, so the two modes can rank the same pair differently.
   */
  public static int compare2(String strA,String strB,boolean ignoreCase) {
      if (ignoreCase == false)
          return StringUtils2.compareLocale(strA,strB);
      if (strA == strB)
          return 0;
      if (strA == null)
          return -1;
      if (strB == null)
          return 1;
      return strA.compareToIgnoreCase(strB);
  }
  
  public static int regionCompare(String strA, int offsetA, String strB, int offsetB, int cchCount, boolean ignoreCase) {
      if (strA == null || strB == null) {
          if (strA == strB)
              return 0;
          return strA == null ? -1 : 1;
      }
      // Each side compares at most cchCount characters, clamped to what remains after its offset.
      // For example, "abcdef" with offsetA 4 and cchCount 3 gives minA 2 and compares "ef". The
      // clamps are separate, so the two substrings can differ in length.
      int min = cchCount, minA = cchCount;

      if (strA.length() - offsetA < minA)
          minA = strA.length() - offsetA;
      if (strB.length() - offsetB < min)
          min = strB.length() - offsetB;
      return StringUtils2.compare2(strA.substring(offsetA,offsetA + minA), strB.substring(offsetB, offsetB + min), ignoreCase);
  }

  /**
   * Ordinal order by UTF-16 code units, with null first.
   */
  public static int compareOrdinal(String strA,String strB) {
      if(strA == strB) return 0;
      if(strA == null) return -1;
      if(strB == null) return 1;
      return strA.compareTo(strB);
  }
  
  public static String repeat(char value, int count) {

    // The assert runs only with assertions enabled; without them a negative count reaches new
    // char[count] and throws NegativeArraySizeException.
    assert (count >= 0) : "count must be greater than zero, but count = " + count;

    if (count == 0) return "";

    final char[] text = new char[count];
    for (int i = 0; i < count; ++i)
        text[i] = value;
    
    return new String(text);
  }
  
  /**
   * Returns the first startIndex characters. startIndex must lie in 0 to length - 1, so 0 gives ""
   * and the whole string cannot be taken this way.
   */
  public static String left(final String text, final int startIndex) {
      if (startIndex < 0 || startIndex >= text.length())
          throw new IndexOutOfBoundsException(MessageFormat.format("String length = {0}, but startIndex = {1}", 
              text.length(), startIndex));

      return text.substring(0, startIndex);
  }
  
  public static String remove(final String text, final int startIndex, final int count) {
      // Only the upper bound is checked here; StringBuilder.delete throws for a negative
      // startIndex or count.
      if (startIndex + count > text.length())
          throw new IndexOutOfBoundsException(
              MessageFormat.format("String length = {0}, but startIndex = {1} and count = {2}", 
                  text.length(), startIndex, count));

      return new StringBuilder(text).delete(startIndex, startIndex + count).toString();
  }
  
  public static String format(final String format, Object... args) {
      if (format == null)
          throw new IllegalArgumentException("format");
      // A varargs call with a single null argument arrives as a null array. Wrapping it as one
      // null element means appendFormat still sees one argument.
      if (args == null)
          args = new Object[] { null };

      // Capacity guess: the format length plus 8 characters per argument.
      final StringBuilder sb = new StringBuilder(format.length() + args.length * 8);
      TextBuilders.appendFormat(sb, format, args);

      return sb.toString();
  }

  public static void getChars(
          String text, 
          int index, 
          char[] buffer, 
          int bufferIndex, 
          int count) {
      // Takes a count rather than an end index; the end passed to String.getChars is index +
      // count.
      text.getChars(index, index + count, buffer, bufferIndex);
  }

  public static String insert2(String text, int startIndex, String strInsert) {
      // startIndex equal to the length is accepted and appends strInsert at the end.
      if (startIndex > text.length())
        throw new IndexOutOfBoundsException(MessageFormat.format("String length = {0}, but startIndex = {1}",
            text.length(), startIndex));
    return new StringBuilder(text).insert(startIndex, strInsert).toString();
  }

  public static int indexOf(String value, String anotherString, int startIndex, int cchCount) {
    int anotherLength = anotherString.length();

    int stringLength = value.length();
    // An empty value matches only an empty pattern, at position 0.
    if (stringLength == 0)
        return anotherLength == 0 ? 0 : -1;

    char c0 = anotherString.charAt(0);
    // Only positions up to startIndex plus cchCount minus the pattern length are tried, so cchCount
    // is a count from startIndex. An empty pattern throws at charAt(0) when value is
    // non-empty.
    int max = startIndex + cchCount - anotherLength;

    // Example: value "abcab", pattern "ab", startIndex 1 and cchCount 4 give max 3. The do-while
    // skips from 1 to 3, the first 'a'. The inner loop then matches 'b', so j reaches end 5 and 3
    // is returned.
    for (int i = startIndex; i <= max; ++i) {
      if (value.charAt(i) != c0) {
        do {
          ++i;
        } while (i <= max && value.charAt(i) != c0);
      }

        // The skip loop can leave i beyond max, so this guard stops a match attempt past the last
        // allowed start.
        if (i <= max) {
            int j = i + 1;
            int end = j + anotherLength - 1;
            // j advances only while characters match, so it equals end only when all anotherLength
            // characters matched.
            for (int k = 1; j < end && value.charAt(j) == anotherString
                    .charAt(k); ++k) {
                ++j;
            }
            if (j == end)
                return i;
        }
    }
    return -1;
  }

  public static int indexOfAny(String value, char[] anyOfCharacters) {
      return indexOfAnyFrom(value, anyOfCharacters, 0);
  }

  public static int indexOfAnyFrom(String value, char[] anyOfCharacters, int startIndex) {
      return indexOfAnyRange(value, anyOfCharacters, startIndex, value.length() - startIndex);
  }

  public static int indexOfAnyRange(
          String value,
          char[] anyOfCharacters, int startIndex, int characterCount) {
      // An empty value, an empty set or a negative startIndex returns -1 before scanning.
      // Otherwise each position is tested against every set character, so the cost is length times
      // set size.
      if (value.length() < 1 || anyOfCharacters.length < 1 || startIndex < 0)
          return -1;
      for (int index1 = startIndex; index1 < startIndex + characterCount; ++index1) {
          int ch = value.charAt(index1);
          for (int index2 = 0; index2 < anyOfCharacters.length; ++index2)
              if (anyOfCharacters[index2] == ch)
                  return index1;
      }
      return -1;
  }

  public static int lastIndexOfAny(String value, char[] anyOfCharacters) {
      // Scans backward from the last character, so the highest matching index is returned; null or
      // empty inputs give -1.
      if (value == null || value.length() < 1 || anyOfCharacters == null
          || anyOfCharacters.length < 1)
          return -1;
      for (int i = value.length() - 1; i >= 0; --i) {
          for (int j = 0; j < anyOfCharacters.length; ++j) {
              if (value.charAt(i) == anyOfCharacters[j])
                  return i;
          }
      }
      return -1;
  }

  public static String trimLeftChar(String s, char c) {
    int l = s.length();
    int i = 0;
    while ((i < l) && (s.charAt(i) == c))
        ++i;
    // Returns the same instance when nothing was removed.
    return i > 0 ? s.substring(i) : s;
  }

  public static String trimLeft(String value) {
      return trimLeftChars(value, StringUtils2.WHITESPACE_CHARS);
  }

  public static String trimLeftChars(String value, char[] anyOfCharacters) {
    int l = value.length();
    int i = 0;
    while ((i < l) && StringUtils2.containsChar(anyOfCharacters,value.charAt(i)))
            ++i;
    return i > 0 ? value.substring(i) : value;
  }

  public static String trimRightChar(String value, char anyOfChar) {
      int l = value.length();
      while (l > 0 && value.charAt(l - 1) == anyOfChar) {
          --l;
      }
      return l < value.length() ? value.substring(0, l) : value;
  }

  public static String trimRight(String value) {
      return trimRightChars(value, StringUtils2.WHITESPACE_CHARS);
  }

  public static String trimRightChars(String s, char... anyOfCharacters) {
      int l = s.length();
      while ((l > 0) && StringUtils2.containsChar(anyOfCharacters,s.charAt(l - 1))) 
          --l;
      return l < s.length() ? s.substring(0, l) : s;
  }

  public static String trimChar(String value, char anyOfChar) {
    int l = value.length();
    int i = 0;
    while ((i < l) && (value.charAt(i) == anyOfChar))
        i++;
    // Bounded by i, so an all-trimmed string stops at i == l and yields "". For example, "xxax"
    // trimmed of 'x' gives i 2 and l 3 and returns "a".
    while ((i < l) && (value.charAt(l - 1) == anyOfChar))
        l--;
    return ((i > 0) || (l < value.length())) ? value.substring(i, l): value;
  }

  public static String trim(String value) {
      return trimChars(value, StringUtils2.WHITESPACE_CHARS);
  }

  public static String trimChars(String value, char[] anyOfCharacters) {
    int l = value.length();
    int i = 0;
    while ((i < l) && 
        StringUtils2.containsChar(anyOfCharacters, value.charAt(i))) 
        i++;
    while ((i < l) && 
        StringUtils2.containsChar(anyOfCharacters, value.charAt(l - 1))) {
        l--;
    }
    return ((i > 0) || (l < value.length())) ? value.substring(i, l) : value;
  }

  private static boolean containsChar(char[] anyOfCharacters, char c) {
      for (int i = 0; i < anyOfCharacters.length; ++i)
          if (anyOfCharacters[i] == c)
              return true;
      return false;
  }

  public static String join(String separator, String[] values) {
      // An empty array gives "", and values itself must not be null. Null entries and a null
      // separator are treated as "".
      if (values.length == 0) return "";
      if (separator == null) separator = "";
      
      StringBuilder sb = new StringBuilder();
      boolean firstItem = true;
        for (String value : values) {
        if (firstItem)
            firstItem = false;
        else
            sb.append(separator);

        if (value == null)
            value = "";
        sb.append(value);
      }
      return sb.toString();
  }

  public static String concat(String... values) {
      if (values.length == 0) return "";
      StringBuilder sb = new StringBuilder();
        for (String value : values) {
        // Null entries add nothing rather than the text "null".
        if (value == null)
            value="";
        sb.append(value);
      }
      return sb.toString();
  }

  public static String concatObjects(Object... values) {
      if (values.length == 0) return "";
      StringBuilder sb = new StringBuilder();
        for (Object value : values) {
        if (value == null)
            value = "";
        // Non-null values contribute their toString result; null entries add nothing.
        sb.append(value.toString());
      }
        return sb.toString();
  }

  public static String[] splitOnChar(String value, char separator) {

    // Each character can be at most one separator, so value.length() slots are always enough.
    int[] tokenLocs = new int[value.length()];
    int count = 0;
    for (int i = 0; i< value.length(); ++i) 
        if (value.charAt(i) == separator)
            tokenLocs[count++] = i;

    // count separators always yield count + 1 pieces, empty ones kept. So "a,,b" gives "a", "" and
    // "b", and "a," gives "a" and "".
    String[] splitResults = new String[count + 1];

    if (count == 0) {
        splitResults[0] = value;
        return splitResults;
    }

    int index = 0, startIndex = 0;
    for (int i = 0; i < count; ++i) {
        int intLocation = tokenLocs[i];
        splitResults[index++] = value.substring(startIndex, intLocation);
        startIndex = intLocation + 1;
    }

    splitResults[index] = value.substring(startIndex, value.length());
    return splitResults;
  }

  public static String[] splitOnChars(String value, char[] separators) {
      return splitOnCharsLimitWith(value, separators, Integer.MAX_VALUE, StringSplitOptions.NONE);
  }

  public static String[] splitOnCharsLimit(String value, char[] separators, int count) {
      return splitOnCharsLimitWith(value, separators, count, StringSplitOptions.NONE);
  }

  public static String[] splitOnCharsWith(String value, char[] separators, StringSplitOptions options) {
      return splitOnCharsLimitWith(value, separators, Integer.MAX_VALUE, options);
  }

  /**
   * count caps the number of pieces returned. Once the cap is reached, the rest of value,
   * separators included, stays in the last piece.
   */
  public static String[] splitOnCharsLimitWith(
          String value, 
          char[] separators, 
          int count, 
          StringSplitOptions options) {
      assert (count >= 0);

      boolean omitEmptyStrings = options == StringSplitOptions.REMOVE_EMPTY_ENTRIES;

      // A count of 0 yields an empty array, and so does an empty value when empty entries are
      // removed.
      if (count == 0 || omitEmptyStrings && value.length() == 0)
          return new String[0];

    String[] results;
    int[] tokenLocs = new int[value.length()];

    int numTokens = StringUtils2.findSeparators(value,separators, tokenLocs);
    // With no separator found, or a limit of one piece, the whole value is the only piece.
    if (numTokens == 0 || count == 1) {
      results = new String[1];
      results[0] = value;
      return results;
    }

    if (omitEmptyStrings) {
        return StringUtils2.splitRemovingEmpty(value,tokenLocs,null,numTokens,count);
    }
    return StringUtils2.splitKeepingEmpty(value,tokenLocs,null,numTokens,count);
  }

  /**
   * Records the index of each separator character in tokenLocations and returns how many it found.
   * A null or empty set splits on CharClass.isWhitespace.
   */
  private static int findSeparators(String s, char[] separators,int[] tokenLocations) {
    int numTokens = 0;
    if (separators == null || separators.length == 0) {
      for (int i = 0; i < s.length() && numTokens < tokenLocations.length; ++i) {
        if (CharClass.isWhitespace(s.charAt(i)) )
                tokenLocations[numTokens++] = i;
      }
    }
    else {
      for (int i = 0; i< s.length() && numTokens < tokenLocations.length; ++i) {
        for (int j = 0; j < separators.length; ++j) {
          if (s.charAt(i) == separators[j]) {
            tokenLocations[numTokens++] = i;
            break;
          }
        }
      }
    }
    return numTokens;
  }

 public static String[] splitOnStrings(String value, String[] separators, StringSplitOptions options) {
   return splitOnStringsLimit(value, separators, Integer.MAX_VALUE, options);
 }

 public static String[] splitOnStringsLimit(
         String value, 
         String[] separators, 
         int count, 
         StringSplitOptions options) {
      assert (count >= 0);
      boolean omitEmptyStrings = options == StringSplitOptions.REMOVE_EMPTY_ENTRIES;
      if (count == 0 || (omitEmptyStrings && value.length() == 0))
          return new String[0];

      // No separators given: fall back to the default separator characters.
      if (separators == null || separators.length == 0)
          return splitOnCharsLimitWith(value, (char[])null, count, options);

      int[] tokenLocs = new int[value.length()];
      // tokenData receives each matched separator's length, parallel to tokenLocs, so the split
      // helpers can step over multi-character separators.
      int[] tokenData = new int[value.length()];

      int numTokens = findSeparatorStrings(value, separators, tokenLocs, tokenData);
      if (numTokens == 0 || count == 1)
          return new String[] {value};

      if (omitEmptyStrings)
          return 
              StringUtils2.splitRemovingEmpty(
                      value,
                      tokenLocs, tokenData, numTokens, count);

      return splitKeepingEmpty(value,tokenLocs, tokenData,numTokens, count);
  }

  private static int findSeparatorStrings(String value, String[] separators, int[] tokenLocations, int[] tokenLengths) {
      assert (separators != null && separators.length > 0);

      int numTokens = 0;
      int valLen = value.length();

      // At each position the separators are tried in array order and the first match wins. With
      // {"a", "ab"}, "xab" matches "a" at 1, while {"ab", "a"} matches "ab". Empty separators are
      // ignored.
      for (int i = 0; (i < valLen) && (numTokens < tokenLocations.length); i++) {
        for (int j = 0; j < separators.length; ++j) {
          String strSeparator = separators[j];
          if (StringUtils2.isEmpty(strSeparator))
            continue;

          int sepLen = strSeparator.length();
          // Single-character separators need only the first-character test. Longer ones must also
          // fit in the remaining text and compare equal through regionCompare, which uses the
          // locale Collator because ignoreCase is false.
          if (value.charAt(i) == strSeparator.charAt(0) && 
            sepLen <= valLen - i && (sepLen == 1 || 
               StringUtils2.regionCompare(value, i, strSeparator, 0, sepLen, false) == 0)) {
            tokenLocations[numTokens] = i;
            tokenLengths[numTokens] = sepLen;
            ++numTokens;
            // Skips the rest of the match so separators never overlap; the loop's i++ supplies the
            // last step.
            i += sepLen - 1;
            break;
          }

        }
      }
      return numTokens;
  }

  private static String[] splitRemovingEmpty(
          String value,
          int[] tokenLocations, 
          int[] tokenLengths,
          int numTokens,
          int count) {
      assert (count >= 2);

      // At most one more piece than separators, and never more than count.
      int maxTokens = (numTokens < count) ? numTokens + 1 : count;
      String[] results = new String[maxTokens];
      int resultCount = 0, index = 0;

      for (int currIndex = 0; currIndex < numTokens; ++currIndex) {
          int currTokenLocation = tokenLocations[currIndex];
          // A leading separator or two adjacent separators produce no piece.
          if ((currTokenLocation - index) > 0)
              results[resultCount++] = value.substring(index, currTokenLocation);
          index = currTokenLocation + (tokenLengths == null ? 1 : tokenLengths[currIndex]);
          // Example: "a,,b,c" split on ',' with count 2 takes "a". It then skips the adjacent
          // separator at 2, so index becomes 3, and stops at the separator at 4. The remainder
          // "b,c" becomes the last piece.
          if (resultCount == count - 1) {
              // skip separators that directly follow the last taken one
              while (currIndex < numTokens - 1) {
                  if (index != tokenLocations[++currIndex])
                      break;
                  index += tokenLengths == null ? 1 : tokenLengths[currIndex];
              }
              break;
          }
      }
      assert (resultCount < maxTokens);
      // last one
      if (index < value.length())
          results[resultCount++] = value.substring(index);
      // When fewer than maxTokens pieces were produced, the array is copied to its used length.
      if (resultCount == maxTokens)
          return results;
      String[] trimmedResults = new String[resultCount];
      System.arraycopy(results, 0, trimmedResults, 0, trimmedResults.length);

      return trimmedResults;
  }

  private static String[] splitKeepingEmpty(
          String value, 
          int[] tokenLocs, 
          int[] tokenLengths, 
          int count, 
          int len)
  {
    // Callers pass the number of separators found as count and the piece limit as len.
    assert(len > 1);
    // After the decrement, len is the number of separators allowed to split, since the last piece
    // keeps the remainder. For example, len 2 splits "a,b,c" into "a" and "b,c".
    --len;

    int numActualTokens = (count < len)? count: len;

    String[] results = new String[numActualTokens + 1];

    int valueStart = 0;
    int resIdx = 0;
    for ( int i=0; i< numActualTokens && valueStart < value.length(); ++i ) {

        int value0 = tokenLocs[i];
        results[resIdx++] = value.substring(valueStart, value0);
      valueStart = value0 + (tokenLengths == null ? 1 : tokenLengths[i]);
      }

    // Text after the last consumed separator becomes the last piece. If value ends exactly at a
    // consumed separator, a trailing "" fills the last slot, so "a,b," gives "a", "b" and "".
    if ( valueStart < value.length() && numActualTokens >= 0 ) {
              // last one
        results[resIdx] = value.substring(valueStart);
              }
    else if ( resIdx == numActualTokens ) {
              // string ends in separator, add an extra for the trailing empty string
              results[resIdx] =  "";
          }
    return results;
  }


  public static String concatStrings(String str0, String str1) {
      // Null operands count as "", so two nulls give "" rather than "nullnull".
      if (str0 == null)
          str0 = "";
      if (str1 == null)
          str1 = "";
      return str0 + str1;
  }

  public static String appendChar(String str, char c) {
      if (str == null)
          str = "";
      return str + c;
  }

  public static String padRight(String str, int width){
        // Left-justifies str to at least width characters with trailing spaces. Longer strings
        // come back whole, and a null str is formatted as the text "null".
        return String.format("%-" + width + "s", str);
    }


    /**
     * The compatibility decomposition (NFKD) of the text: accented letters become the base letter
     * followed by its combining marks, so "Caf\u00e9" gives "Cafe" and a combining acute. Null stays null.
     */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFKD);
    }

}
