/*
 * Holds an an+b expression as a factor and an offset. It tests zero-based positions against the
 * expression and prints it back in CSS form.
 */
package com.zaldavan.style;

import imaging.TextBuilders;
import imaging.NumberFormat2;

class NthExpression
{
    NthExpression(int num, int offset)
    {
        this.factor = num;
        this.offset = offset;
    }

    /**
     * For 2n+1, position 0 becomes 1-1=0 and matches, while position 1 becomes 1 and fails. A
     * negative factor only matches up to the offset, so -n+3 matches positions 0 to 2. A factor of
     * 0 matches only position offset-1.
     */
    boolean matches(int pos)
    {
        //our positions are zero-based
        pos++;

        //apply offset
        pos -= offset;
        //evaluate an+b expression

        if (factor > 0)
            return pos >= 0 && pos%factor == 0;
        else if (factor < 0)
            return pos <= 0 && pos%factor == 0;
        else return pos == 0;
    }

    /**
     * (2, 1) gives "2n+1", (-1, 3) gives "-n+3", (0, 5) gives "5" and (0, 0) gives "0". No plus
     * sign is written before a negative offset.
     */
    String toText()
    {
        StringBuilder sb = new StringBuilder();
        switch (factor)
        {
            case -1:
                TextBuilders.appendIfNotNull(sb, "-n");
                break;
            case 1:
                sb.append('n');
                break;
            default:
                if (factor != 0)
                    TextBuilders.appendIfNotNull(sb, NumberFormat2.intToString(factor)).append('n');
                break;
        }
        if (offset != 0 || factor == 0)
        {
            if (offset > 0 && factor != 0)
                sb.append('+');
            TextBuilders.appendIfNotNull(sb, NumberFormat2.intToString(offset));
        }
        return sb.toString();
    }

    private int factor;

    private int offset;
}
