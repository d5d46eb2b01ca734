package com.zaldavan.style;

/**
 * This class represents a hue replacement effect. This effect
 * sets the Hue on the base color.
 *
 */
class HueEffect extends ColorModifier {

    /**
     * This class will only work on a single angle value.
     */
    private Angle color;

    /**
     * Apply the effect to the supplied color and return the updated value of the color.
     *
     * @param input The input color.
     *
     * @return The output, transformed color.
     */
    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        // Create a hsl color.
        imaging.HslColor hslColor = new imaging.HslColor(input);

        // Set the hue of the color.
        hslColor.setHue(this.getColor().getSine() / 360.0);

        // Return the updated object to the caller.
        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    /**
     * The copy shares the same Angle object with this instance.
     */
    @Override
    public PathItem copy() {

        HueEffect instance;

        // Create the new instance.
        instance = new HueEffect();

        instance.setColor(this.getColor());

        return instance;

    }

    /**
     * A null color is tolerated here. The color field starts null, and apply throws
     * NullPointerException until setColor is called.
     */
    @Override
    public int hashCode() {

        int hash = this.getKind();

        if (this.getColor() != null) {
            hash ^= imaging.HashUtil.hash(
                    this.getColor().getDegrees());
        }

        // Return the newly calculated hash.
        return hash;

    }

    /**
     * Get the element kind of this element.
     *
     * @return This method will return 12.
     */
    @Override
    public int getKind() {
        return 12;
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
