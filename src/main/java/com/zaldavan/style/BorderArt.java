package com.zaldavan.style;

import imaging.Units;

/**
 * Art (picture) borders in RTF: \brdrartN numbers the art from 1, where the border line style codes
 * of the document give art the codes from 64 on; art is drawn in whole points from 1 to 31.
 */
class BorderArt
{
    private static final int FIRST_ART_TYPE = 64;

    /**
     * The \brdrart number of a border line style code, as the keyword's text.
     */
    static String artNameOf(int type)
    {
        // Code 64 gives "1" and 70 gives "7"; codes below 64 still give "1".
        return Integer.toString(Math.max(1, type - FIRST_ART_TYPE + 1));
    }

    /**
     * The border line style code of a \brdrart number.
     */
    static int artTypeFromRtf(int number)
    {
        // \brdrart0 or a negative number maps to 64, the first art code.
        return FIRST_ART_TYPE + Math.max(1, number) - 1;
    }

    /**
     * The \brdrw value (twips) of an art border width in points, rounded to a whole point.
     */
    static int artWidthToRtf(double width)
    {
        return Units.pointsToTwips(wholePoints(width));
    }

    /**
     * The width in points of an art border from its \brdrw value (twips).
     */
    static double artWidthFromRtf(int twips)
    {
        return wholePoints(Units.twipsToPoints(twips));
    }

    private static int wholePoints(double points)
    {
        // Rounds, then clamps: 0.4 pt gives 1, 2.5 gives 3, 40 gives 31. So 2.6 pt is written as 3
        // pt, 60 twips.
        return Math.min(31, Math.max(1, (int) Math.round(points)));
    }
}
