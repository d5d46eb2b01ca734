/*
 * Builds point styles for a style number from 1 to 48 by splitting it into two coordinates. (n -
 * 1) / 8 picks one of six families for widths, alignments and markers. (n - 1) % 8 picks one of
 * eight columns for size and fill arrays. Each non-private method checks the range first, so
 * out-of-range numbers throw before any table is indexed. Style 41 takes gray fills, and
 * frameOverride replaces the family default for numbers 33 to 40.
 */
package com.zaldavan.style;

import imaging.Units;

class StyleTables
{
    /**
     * Columns 0 and 1 hold six-entry arrays; columns 2 to 7 hold single sizes 4 to 9.
     */
    private static Object[] frameTable = new Object[] {
        StyleDefaults.pointZeros, StyleDefaults.pointSizesCopy, new int[] {4}, 
        new int[] {5}, new int[] {6}, new int[] {7}, 
        new int[] {8}, new int[] {9} };

    /**
     * Only columns 0 and 1 have fills; columns 2 to 7 yield null colors.
     */
    private static Object[] fillTable = new Object [] {
    		StyleDefaults.pointFills, StyleDefaults.noFills, null, null, null, null, null, null };

    /**
     * Family tables indexed by (n - 1) / 8, which for 1 to 48 stays within 0 to 5.
     */
    private static int[] alignTable = new int[] { 0, 0, 2, 2, 0, 2 };
    private static int[] zeroTable = new int[] { 0, 0, 0, 0, 0, 0 };
    private static int[] widthTable = new int[] { 3, 5, 5, 7, 5, 5 };
    private static MarkerStyle[] markerTable;
    private static DataPointStyle[] shapeTable;

    static DataPointStyle frameFor(int headerStyle)
    {
        checkStyle(headerStyle);
        // For style 27 the family is 26 / 8 = 3, giving width 7, and the column is 26 % 8 = 2,
        // giving sizes {4} with null colors.
        int family = (headerStyle - 1) / 8;
        int[] values = shapeIndices(headerStyle);
        PathItem[] colors = fillsFor(headerStyle);
        // The border width comes from the per-family width table, in pixels converted to EMU.
        float borderWidth = (float)Units.pointsToEmu(Units.pixelsToPoints(widthTable[family]));
        return new DataPointStyle(0, values, colors, borderWidth);
    }

    static DataPointStyle fillFor(int headerStyle, boolean zeroAtEnd)
    {
        checkStyle(headerStyle);
        int family = (headerStyle - 1) / 8;
        // zeroAtEnd switches from the family alignment, which is 2 for families 2, 3 and 5, to
        // zeroTable, which is 0 everywhere.
        int alignment = zeroAtEnd ? zeroTable[family] : alignTable[family];
        int[] values = shapeIndices(headerStyle);
        PathItem[] colors = fillsFor(headerStyle);
        return new DataPointStyle(alignment, values, colors);
    }

    static DataPointStyle frameOverride(int headerStyle)
    {
        checkStyle(headerStyle);
        int family = (headerStyle - 1) / 8;
        // Only family 1 has a table default; family 4, styles 33 to 40, is replaced case by case
        // below, so every other family returns null.
        DataPointStyle style = shapeTable[family];

        switch (headerStyle)
        {
            case 33:
                style = new DataPointStyle(0, 0, StyleDefaults.percentGradient(50));
                break;

            case 35:
                style = new DataPointStyle(0, 4, StyleDefaults.percentGradient(50));
                break;

            case 36:
                style = new DataPointStyle(0, 5, StyleDefaults.percentGradient(50));
                break;

            case 37:
                style = new DataPointStyle(0, 6, StyleDefaults.percentGradient(50));
                break;

            case 38:
                style = new DataPointStyle(0, 7, StyleDefaults.percentGradient(50));
                break;

            case 39:
                style = new DataPointStyle(0, 8, StyleDefaults.percentGradient(50));
                break;

            case 40:
                style = new DataPointStyle(0, 9, StyleDefaults.percentGradient(50));
                break;

            case 34:
                style = new DataPointStyle(0, StyleDefaults.sizesCopy, StyleDefaults.gradientFills);
                break;
        }

        return style;
    }

    static DataPointStyle plainFrame(int headerStyle)
    {
        checkStyle(headerStyle);
        int[] values = shapeIndices(headerStyle);
        PathItem[] colors = fillsFor(headerStyle);
        return new DataPointStyle(0, values, colors);
    }

    static MarkerStyle markerFor(int headerStyle)
    {
        checkStyle(headerStyle);
        int family = (headerStyle - 1) / 8;
        // Null for families 0 and 4, so styles 1 to 8 and 33 to 40 get no marker.
        return markerTable[family];
    }

    private static void checkStyle(int headerStyle)
    {
        if (headerStyle < 1 || headerStyle > 48)
            throw new IllegalArgumentException("Style value must be in range between 1 and 48 inclusively.");
    }

    private static int[] shapeIndices(int headerStyle)
    {
        int family = (headerStyle - 1) % 8;
        int[] values = (int[])frameTable[ family];

        if (headerStyle == 41)
            values = StyleDefaults.zeroCopy;

        return values;
    }

    private static PathItem[] fillsFor(int headerStyle)
    {
        int family = (headerStyle - 1) % 8;
        PathItem[] colors = (PathItem[])fillTable[family];

        // Style 41 replaces column 0's fills with grayFills, whose first and fourth adjustments
        // are 5 and 15 instead of 88.5 and 92.5.
        if (headerStyle == 41)
            colors = StyleDefaults.grayFills;

        return colors;
    }

  static
  {
    // Indexed by family: family 1 gets first argument 0, family 2 gets 1, and families 3 and 5 get
    // 2.
    markerTable = new MarkerStyle[] { null, new MarkerStyle(0, 0, null), new MarkerStyle(1, 0, null), 
      new MarkerStyle(2, 0, null), null, new MarkerStyle(2, 0, null) };
    shapeTable = new DataPointStyle[] { null, new DataPointStyle(0, 1, null), null, null, null, null };
  }
}
