/*
 * Shared six-element arrays of sizes and fill adjustments used as per-point style defaults, built
 * once in the static initializer.
 */
package com.zaldavan.style;

class StyleDefaults
{
    static int[] pointSizes;
    static int[] pointZeros;
    static PathItem[] pointFills;
    static int[] pointSizesCopy;
    static PathItem[] noFills;
    static int[] sizesCopy;
    static PathItem[] gradientFills;
    static int[] zeroCopy;
    static PathItem[] grayFills;

    static ColorAdjuster percentFill(double percent)
    {
        // Percent values become fractions, so 88.5 becomes 0.885.
        return new ColorAdjuster(percent / 100);
    }

    static ColorScaler percentGradient(double percent)
    {
        return new ColorScaler(percent / 100);
    }

    static
    {
        pointSizes = new int[] { 4, 5, 6, 7, 8, 9 };
        pointZeros = new int[] { 0, 0, 0, 0, 0, 0 };
        pointFills = new PathItem[] { percentFill(88.5D), percentFill(55), 
            percentFill(78), percentFill(92.5D), percentFill(70), 
            percentFill(30) };
        // pointSizesCopy and sizesCopy refer to the same array as pointSizes, and zeroCopy to
        // pointZeros, so a change through any one name is seen through all of them.
        pointSizesCopy = pointSizes;
        // Six null slots, matching the length of the other arrays.
        noFills = new PathItem[]{null, null, null, null, null, null};
        sizesCopy = pointSizes;
        gradientFills = new PathItem[] {
            percentGradient(50), percentGradient(50), 
            percentGradient(50), percentGradient(50), 
            percentGradient(50), percentGradient(50) };
        zeroCopy = pointZeros;
        grayFills = new PathItem[] {
            percentFill(5), percentFill(55), 
            percentFill(78), percentFill(15), percentFill(70), 
            percentFill(30) };
    }
}
