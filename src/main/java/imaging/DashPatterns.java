/*
 * Derives dash arrays and direction codes from a Pen's caps, dash style and alignment. dashArray
 * picks a shared base pattern by style, copies it and scales the copy by pen width, while the
 * reverse and match helpers map codes 1 and 2 onto each other and fall back to 0.
 */
package imaging;

class DashPatterns
{
    private static float[] emptyDash = new float[]{};
    private static float[] dash3_1 = new float[]{ 3.0F, 1.0F };
    private static float[] dot1_1 = new float[]{ 1.0F, 1.0F };
    private static float[] dash3_1_1_1 = new float[]{ 3.0F, 1.0F, 1.0F, 1.0F };
    private static float[] dash3_1_1_1_1_1 = new float[]{ 3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F };

    static int reverseDirection(Pen pattern)
    {
        // End cap is checked first; only when it is neither 1 nor 2 does the line cap decide, and
        // alignment 2 counts only for a dashed pen.
        int arrowheadDirection = pattern.getEndCap();
        switch (arrowheadDirection)
        {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        int counterDirection = pattern.getLineCap();
        switch (counterDirection)
        {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        if (pattern.getDashStyle() != 0)
        {
            int leaderDirection = pattern.getAlignment();
            switch (leaderDirection)
            {
                case 2:
                    return 1;
            }
        }
        return 0;
    }

    static boolean matchesCode(int ending, int code)
    {
        switch (code)
        {
            case 0:
            {
                return ending == 0;
            }
            case 1:
            {
                // Codes 1 and 2 match the swapped endings, as produced by reverseDirection; any
                // code other than 0, 1 or 2 matches nothing.
                return ending == 2;
            }
            case 2:
            {
                return ending == 1;
            }
        }
        return false;
    }

    static boolean matchesSide(int ending, int side)
    {
        // Only sides 0 and 1 can match, and side 1 pairs with ending 2.
        switch (side)
        {
            case 0:
            {
                return ending == 0;
            }
            case 1:
            {
                return ending == 2;
            }
        }
        return false;
    }

    static int reverseEnd(Pen pattern)
    {
        switch (pattern.getStartCap())
        {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    static float[] dashArray(Pen pattern, boolean reverse)
    {
        float[] pattern1;
        switch (pattern.getDashStyle())
        {
            case 0:
                pattern1 = emptyDash;
                break;
            case 1:
                pattern1 = dash3_1;
                break;
            case 2:
                pattern1 = dot1_1;
                break;
            case 3:
                pattern1 = dash3_1_1_1;
                break;
            case 4:
                pattern1 = dash3_1_1_1_1_1;
                break;
            case 5:
                pattern1 = pattern.getDashPattern();
                break;
            default:
                throw new IllegalStateException("Unknown dash style.");
        }
        // Scaling writes into the array, so it works on a copy to leave the shared static patterns
        // unchanged across calls.
        float[] array = new float[pattern1.length];
        System.arraycopy(pattern1, 0, array, 0, pattern1.length);
        scaleDashes(pattern, array, reverse);
        return array;
    }

    private static void scaleDashes(Pen pattern, float[] dashes, boolean reverse)
    {
        // A width near zero scales by 1, so the pattern keeps its base lengths instead of
        // collapsing to zero.
        float widthScale = MathUtil.isZero(pattern.getWidth()) ? 1.0F : pattern.getWidth();
        for (int i = 0; i < dashes.length; ++i)
        {
            // Even entries are dashes and grow by one unit when reversed, odd entries are gaps and
            // shrink by one; with dash3_1 and width 2 the result is {8, 0} reversed or {6, 2}
            // otherwise.
            if (i % 2 == 0)
            {
                float value = dashes[i];
                if (reverse)
                {
                    value += 1.0F;
                }
                dashes[i] = value * widthScale;
            }
            else
            {
                float value = dashes[i];
                if (reverse)
                {
                    value -= 1.0F;
                }

                dashes[i] = value * widthScale;
            }
        }

    }
}
