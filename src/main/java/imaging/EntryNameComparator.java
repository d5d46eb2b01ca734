/*
 * Orders entry names by length first, shorter names first. Names of equal length are ordered by
 * the first differing character after both are upper-cased through CharUtil. Both arguments must
 * be Strings, or the cast throws.
 */
package imaging;

import java.util.Comparator;

class EntryNameComparator implements Comparator
{
	@Override
	public int compare(Object left, Object right)
	{
		String lhs = (String)left;
		String rhs = (String)right;
		
		int ret = Integer.compare(lhs.length(), rhs.length());
		if (ret == 0)
		{
			ret = compareCaseInsensitive(lhs, rhs);
		}
		
		return ret;
	}
		
	private static int compareCaseInsensitive(String s1, String s2)
	{
		int n1 = s1.length();
		int n2 = s2.length();
		int min = Math.min(n1, n2);
		int i1 = 0;
		int i2 = 0;
		// Upper-casing is done only for characters that differ as they are. compare calls this
		// only for equal lengths, so the final n1 - n2 is 0 there.
		while (min-- != 0)
		{
			char c1 = s1.charAt(i1++);
			char c2 = s2.charAt(i2++);
			if (c1 != c2)
			{
				c1 = CharUtil.toUpperChar(c1);
				c2 = CharUtil.toUpperChar(c2);
				if (c1 != c2) return c1-c2;
	        }
	    }
	    return n1 - n2;
	}
}
