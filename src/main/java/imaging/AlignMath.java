package imaging;

public class AlignMath {
    /**
     * Extra width that brings a lone space up to the width of a digit (two digits under wide
     * spacing), so that it holds a digit's place in aligned numbers; never negative.
     */
    public static int decimalAdjust(int spaceWidth, int digitWidth, boolean wideSpacing) {
        int target = wideSpacing ? digitWidth * 2 : digitWidth;
        // For example, space 3 and digit 5 under wide spacing give 10 - 3 = 7. A space wider than
        // the target gives 0.
        return Math.max(0, target - spaceWidth);
    }
}
