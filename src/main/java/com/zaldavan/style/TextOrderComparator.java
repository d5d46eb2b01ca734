/*
 * Orders strings case-insensitively. When two differ only in case, the tie is broken at the first
 * differing character, so distinct spellings never compare equal.
 */
package com.zaldavan.style;

import java.util.Comparator;
import imaging.CharUtil;
import imaging.ObjectUtils;

class TextOrderComparator implements Comparator
{
    static TextOrderComparator INSTANCE = new TextOrderComparator();

    private TextOrderComparator()
    {
    }

    public int compare(Object a, Object b)
    {
        if (ObjectUtils.isSameReference(a, b))
        {
            return 0;
        }

        // Both arguments are cast to String, so keys of any other type throw ClassCastException.
        int i = String.CASE_INSENSITIVE_ORDER.compare((String)a, (String)b);

        if (i != 0)
        {
            return i;
        }

        String str1 = (String)a;
        String str2 = (String)b;

        // Equal apart from case: the first differing character decides the order
        for (int j = str1.length(), k = 0; k < j; k++)
        {
            char ch1 = str1.charAt(k);
            char ch2 = str2.charAt(k);

            if (ch1 != ch2)
            {
                // If ch1 upper-cased differs from ch2, a sorts after b, otherwise before it.
                // Example: "a" against "A" upper-cases 'a' to 'A', which equals ch2, giving -1, so
                // "a" comes first.
                return CharUtil.toUpperChar(ch1) != ch2 ? 1 : -1;
            }
        }

        return 0;
    }
}
