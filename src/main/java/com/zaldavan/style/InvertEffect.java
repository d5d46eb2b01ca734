package com.zaldavan.style;

/**
 * An effect that inverts the color channels.
 *
 */
class InvertEffect extends ColorModifier {

    /**
     * Each color channel c becomes 255 - c, so red 200 becomes 55. Alpha is kept.
     */
    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor color) {

        // Invert red, green and blue, keeping the alpha.
        return new imaging.ArgbColor(
                color.alpha(),
                255 - color.red(),
                255 - color.green(),
                255 - color.blue());

    }

    /**
     * Create a clone of this invert effect.
     *
     * @return A clone of this invert effect.
     */
    @Override
    public PathItem copy() {

        // There is no state, so a new instance is a full copy.
        return new InvertEffect();

    }

    /**
     * Get the element kind of this element.
     *
     * @return This method will return 15.
     */
    @Override
    public int getKind() {
        return 15;
    }

}
