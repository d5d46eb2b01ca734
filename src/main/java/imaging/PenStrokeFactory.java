/*
 * Turns a Pen into a java.awt.BasicStroke. createStroke uses the pen's width as it is, while
 * createScaledStroke multiplies the width and the dash offset by a scale factor. Both take the
 * join from mapJoinStyle and the cap from getStrokeCap, and both rescale a copy of the dash
 * pattern through adjustDashPattern. Each returns a solid stroke when the pen's pattern has fewer
 * than two entries.
 */
package imaging;

import java.awt.BasicStroke;
import java.awt.Stroke;

//
/// Utility class for creating Stroke objects from Pen objects
//
class PenStrokeFactory
{
    static Stroke createScaledStroke(final Pen pen, final float scale)
    {
        // A null pen fails here with IllegalArgumentException rather than later inside a getter.
        if (pen == null)
        {
            throw new IllegalArgumentException("Pen cannot be null");
        }

        final int startCap = pen.getStartCap();

        final int strokeJoin = mapJoinStyle(startCap);

        final float miterLimit = pen.getMiterLimit();
        final float strokeWidth = pen.getWidth();
        final int strokeCap = getStrokeCap(pen);

        // The scaled width never drops below 1; width 0.5 at scale 1.5 gives 0.75, which is raised
        // to 1.
        final float adjustedWidth = Math.max(strokeWidth * scale, 1.0f);
        // The clone keeps the pen's own array intact, since adjustDashPattern rewrites its
        // argument in place.
        final float[] dashPattern = pen.getDashPattern().clone();
        adjustDashPattern(strokeCap, adjustedWidth, dashPattern);

        // The check uses the pen's original length; with 0 or 1 entries the adjusted copy goes
        // unused.
        if (pen.getDashPattern().length <2)
        {
            // create solid line
            return new BasicStroke(adjustedWidth, strokeCap, strokeJoin, miterLimit);
        }
        else
        {
            // create dashed line
            return new BasicStroke(adjustedWidth, strokeCap, strokeJoin, miterLimit, dashPattern, Math.abs(pen.getDashOffset()) * scale);
        }
    }

    static Stroke createStroke(final Pen pen)
    {
        if (pen == null)
        {
            throw new IllegalArgumentException("Pen cannot be null");
        }

        final int startCap = pen.getStartCap();

        final int strokeJoin = mapJoinStyle(startCap);

        final float miterLimit = pen.getMiterLimit();
        final float strokeWidth = pen.getWidth();
        final int strokeCap = getStrokeCap(pen);


        final float[] dashPattern = pen.getDashPattern().clone();
        // Unlike the scaled form, the stroke width here is not raised to 1, though the dash
        // lengths are still scaled by at least 1.
        adjustDashPattern(strokeCap, strokeWidth, dashPattern);

        if (pen.getDashPattern().length <2)
        {
            // create solid line
            return new BasicStroke(strokeWidth, strokeCap, strokeJoin, miterLimit);
        }
        else
        {
            // create dashed line
            return new BasicStroke(strokeWidth, strokeCap, strokeJoin, miterLimit, dashPattern, Math.abs(pen.getDashOffset()));
        }
    }

    /**
     * Determines the BasicStroke cap to use for the pen.
     *
     * @param pen source pen
     * @return BasicStroke cap constant
     */
    static int getStrokeCap(final Pen pen)
    {
        // cap code 1 maps to a square cap, 2 to a round cap
        switch (pen.getEndCap()) {
            case 1:
                return BasicStroke.CAP_SQUARE;
            case 2:
                return BasicStroke.CAP_ROUND;
        }

        // Line cap is consulted only when the end cap is neither 1 nor 2.
        switch (pen.getLineCap()) {
            case 1:
                return BasicStroke.CAP_SQUARE;
            case 2:
                return BasicStroke.CAP_ROUND;
        }

        // With a nonzero compound length, alignment 2 also gives a round cap.
        if (pen.getCompoundLength() != 0) {
            switch (pen.getAlignment()) {
                case 2:
                    return BasicStroke.CAP_ROUND;
            }
        }

        // NB, default to CAP_BUTT
        return BasicStroke.CAP_BUTT;
    }

    /**
     * Even indexes are dashes and odd ones are gaps. For square or round caps each dash gains one
     * unit and each gap loses one before scaling, so [3, 1] at width 2 with a round cap becomes
     * [8, 0].
     */
    private static void adjustDashPattern(final int strokeCap, final float strokeWidth, final float[] dashPattern) {
        // Widths below 1 scale the pattern by 1, so at width 0.5 a butt-cap pattern [3, 1] stays
        // [3, 1].
        final float adjustedWidth = Math.max(strokeWidth, 1.0f);
        final boolean capAdjustNeeded = strokeCap != BasicStroke.CAP_BUTT;

        for (int i = 0; i < dashPattern.length; ++i) {
            if (Checks.isEven((long) i)) {
                float arrayElem = dashPattern[i];
                if (capAdjustNeeded) {
                    arrayElem += 1;
                }
                dashPattern[i] = arrayElem * adjustedWidth;
            } else {
                float arrayElem = dashPattern[i];
                if (capAdjustNeeded) {
                    arrayElem -= 1;
                }
                dashPattern[i] = arrayElem * adjustedWidth;
            }
        }
    }

    private static int mapJoinStyle(final int joinStyle)
    {
        int return_value;

        // 0 gives miter, 1 gives bevel, and 2 or any other value gives round.
        switch (joinStyle)
        {
            case 0:
                return_value = BasicStroke.JOIN_MITER;
                break;
            case 1:
                return_value = BasicStroke.JOIN_BEVEL;
                break;
            case 2:
                return_value = BasicStroke.JOIN_ROUND;
                break;
            default:
                return_value = BasicStroke.JOIN_ROUND;
                break;
        }
        return return_value;
    }
}
