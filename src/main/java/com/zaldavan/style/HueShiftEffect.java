package com.zaldavan.style;

/**
 * This class represents an effect that adds the specified angle to the hue of
 * the source color.
 *
 */
class HueShiftEffect extends ColorModifier {

    /**
     * This class will only work on a single angle value.
     */
    private Angle color = new Angle();

    /**
     * Apply the effect to the supplied color and return the updated value of the color.
     *
     * @param input The input color.
     *
     * @return The output, transformed color.
     */
    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        // Create an HSL value.
        imaging.HslColor hslColor = new imaging.HslColor(input);

        // Update the hue of the hsl color value.
        hslColor.setHue(hslColor.getHue() + (this.getColor().getSine() / 360.0));

        // Return back the input, updated with the new color and the old alpha value.
        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    /**
     * The copy shares the same Angle object with this instance.
     */
    @Override
    public PathItem copy() {

        // The instance that we're returning.
        HueShiftEffect instance = new HueShiftEffect();

        // Transfer the value of this instance to the newly created instance.
        instance.setColor(this.getColor());

        // Return the newly created instance.
        return instance;

    }

    /**
     * A null color is tolerated here, but apply would throw NullPointerException.
     */
    @Override
    public int hashCode() {

        int hash = this.getKind();

        if (this.getColor() != null) {
            hash ^= imaging.HashUtil.hash(
                    this.getColor().getDegrees());
        }

        return hash;

    }

    @Override
    public int getKind() {
        return 14;
    }

    /**
     * Get the color property.
     *
     * @return The color property.
     */
    public Angle getColor() {

        return this.color;

    }

    /**
     * Assign the new value of the color property.
     *
     * @param color The new color property.
     */
    public void setColor(Angle color) {

        this.color = color;

    }

}
