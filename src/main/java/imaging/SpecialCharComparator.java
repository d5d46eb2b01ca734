/*
 * Orders strings character by character by weight: non-letter, non-digit characters weigh their
 * position in a fixed punctuation list, letters and digits weigh more, and a common prefix puts
 * the shorter string first; null sorts before any string.
 */
package imaging;

import java.util.Comparator;

public class SpecialCharComparator implements Comparator {
  public static Comparator instance = new SpecialCharComparator();

  private static CffOperatorTable charTable;

  // Sort order of punctuation; letters and digits sort after all of these
  static {
    int[] codes = {
      33, 34, 35, 36, 37, 38, 40, 41, 42, 44, 46, 47, 58, 59, 63, 64, 91, 92, 39, 45,
      93, 94, 95, 96, 123, 124, 125, 126, 43, 60, 61, 62 };
    charTable = new CffOperatorTable();
    for (int i : codes) {
      charTable.add(i, charTable.count());
    }
  }

  private SpecialCharComparator() {}

  @Override
  public int compare(Object o1, Object o2) {
    if (o1 == o2)
      return 0;
    if (o1 == null)
      return -1;
    if (o2 == null)
      return 1;
    String s1 = (String)o1;
    String s2 = (String)o2;
    int l1 = s1.length();
    int l2 = s2.length();
    for (int i1 = 0, i2 = 0; i1 < l1 && i2 < l2; i1++, i2++) {
      int c1 = weighChar(s1.charAt(i1));
      int c2 = weighChar(s2.charAt(i2));
      if (c1 != c2)
        return c1 - c2;
    }
    return l1 - l2;
  }

  private static int weighChar(char c) {
    if (!Character.isLetterOrDigit(c)) {
      int sc = charTable.get(c);
      // Unlisted characters weigh 0, the same as '!', the first listed code.
      return CffOperatorTable.isMissingValue(sc) ? 0 : sc;
    }
    // Letters are lowered first, so 'A' and 'a' tie; with 32 listed codes, '0' weighs 32 and 'a'
    // weighs 81.
    return (Character.toLowerCase(c) - 48) + charTable
      .count();
  }
}
