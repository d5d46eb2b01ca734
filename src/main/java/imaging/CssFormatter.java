/*
 * Turns colors, matrices, rectangles, dash arrays, line caps, joins and font flags into SVG and
 * CSS attribute text.
 */
package imaging;

/**
 * CSS formatting helper class.
 */
class CssFormatter {

    /**
     * Formats a color in the hexadecimal RGB format.
     */
    static String formatColor(ArgbColor color) {
        // Each channel is written as two hex digits, giving the six-digit #rrggbb form.
        return StringUtils2.format("#{0:x2}{1:x2}{2:x2}", new Object[]{color.red(), color.green(),
            color.blue()});
    }

    /**
     * Formats a matrix as SVG.
     */
    static String formatMatrix(Matrix value) {
        // Uses 9 digits when no precision is given.
        return formatMatrix(value, 9);
    }

    /**
     * Formats a matrix as SVG.
     */
    static String formatMatrix(Matrix matrix, int digits) {
        // Arguments follow SVG matrix(a,b,c,d,e,f): M11, M12, M21, M22, then the X and Y offsets.
        return StringUtils2.format("matrix({0},{1},{2},{3},{4},{5})",
            new Object[]
                {
                    NumberFormat2.formatDoubleDigits(matrix.getM11(), digits),
                    NumberFormat2.formatDoubleDigits(matrix.getM12(), digits),
                    NumberFormat2.formatDoubleDigits(matrix.getM21(), digits),
                    NumberFormat2.formatDoubleDigits(matrix.getM22(), digits),
                    NumberFormat2.formatDoubleDigits(matrix.getOffsetX(), digits),
                    NumberFormat2.formatDoubleDigits(matrix.getOffsetY(), digits)
                });
    }

    static String formatRect(Bounds rect, int digits) {
        // CSS rect() order is top, right, bottom, left, each in points.
        return StringUtils2.format("rect({0}pt,{1}pt,{2}pt,{3}pt)", new Object[]
            {
                NumberFormat2.formatDoubleDigits(rect.getTop(), digits),
                NumberFormat2.formatDoubleDigits(rect.getRight(), digits),
                NumberFormat2.formatDoubleDigits(rect.getBottom(), digits),
                NumberFormat2.formatDoubleDigits(rect.getLeft(), digits)
            });
    }

    /**
     * Formats the scaled values as a space separated list.
     */
    static String formatFloats(float[] values, float dashScale) {
        StringBuilder pattern = new StringBuilder();
        for (int k = 0; k < values.length; k++) {
            // Each value is scaled before formatting, e.g. values 3 and 1 with dashScale 2 give 6
            // and 2; a space goes only between values, and an empty array gives an empty string.
            TextBuilders.appendIfNotNull(pattern, NumberFormat2.formatFloatLocal(values[k] * dashScale));
            if (k < values.length - 1) {
                TextBuilders.appendIfNotNull(pattern, " ");
            }
        }
        return pattern.toString();
    }

    static String toLineCap(int lineCap) {
        // Codes 2 and 18 give round, 1 and 17 give square; every other code, listed or not, gives
        // butt.
        switch (lineCap) {
            case 0:
            case 3:
            case 16:
            case 19:
            case 20:
            case 240:
            case 255: {
                return "butt";
            }
            case 2:
            case 18: {
                return "round";
            }
            case 1:
            case 17: {
                return "square";
            }
            default:
                return "butt";
        }
    }

    static String toLineJoin(int lineJoin) {
        // Only 1 and 2 are named; any other value, including negative ones, gives miter.
        switch (lineJoin) {
            case 1: {
                return "bevel";
            }
            case 2: {
                return "round";
            }
            default:
                return "miter";
        }
    }

    static String toFontWeight(int flags) {
        return isBoldFlag(flags) ? "bold" : "normal";
    }

    static String toFontStyle(int flags) {
        return isItalicFlag(flags) ? "italic" : "normal";
    }

    /**
     * Flags are compared as whole values, not bits: 1 is bold, 2 italic, 3 both, and anything
     * else, e.g. 5, is neither.
     */
    private static boolean isBoldFlag(int flags) {
        return (flags == 1 || flags == 3);
    }

    private static boolean isItalicFlag(int flags) {
        return (flags == 2 || flags == 3);
    }
}
