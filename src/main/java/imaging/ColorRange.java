/*
 * Describes an RGB box around a center color, widened by margin on each channel and clamped to
 * 0..255, and tests whether colors fall inside it.
 */
package imaging;

public class ColorRange {
    private ArgbColor minColor;
    private ArgbColor maxColor;

    public ColorRange(ArgbColor center, int margin) {
        if (center == null || center.isTransparent()) {
            throw new IllegalArgumentException("center");
        }

        // For example, center (250, 10, 100) with margin 20 gives min (230, 0, 80) and max (255,
        // 30, 120).
        int minChannel = 0;
        int maxChannel = 0xFF;

        minColor = new ArgbColor(
                Math.max(center.red() - margin, minChannel),
                Math.max(center.green() - margin, minChannel),
                Math.max(center.blue() - margin, minChannel)
        );
        maxColor = new ArgbColor(
                Math.min(center.red() + margin, maxChannel),
                Math.min(center.green() + margin, maxChannel),
                Math.min(center.blue() + margin, maxChannel)
        );
    }

    public ArgbColor getMinColor() {
        return minColor;
    }

    public ArgbColor getMaxColor() {
        return maxColor;
    }

    /**
     * Alpha is not compared; only the red, green and blue bounds are checked.
     */
    public boolean containsColor(ArgbColor color) {
        return containsRgb(color.red(), color.green(), color.blue());
    }

    public boolean containsRgb(int red, int green, int blue) {
        return red >= getMinColor().red() && red <= getMaxColor().red() &&
                green >= getMinColor().green() && green <= getMaxColor().green() &&
                blue >= getMinColor().blue() && blue <= getMaxColor().blue();
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so this computes (min × 397) ^ max.
        return minColor.hashCode() * 397 ^ maxColor.hashCode();
    }
}
