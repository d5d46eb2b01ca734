package com.zaldavan.style;

/**
 * This class represents a color container whose color is given by a hue angle and two
 * further HSL components.
 *
 */
class ColorTransformEffect extends FillSource {

    /**
     * The copy shares the same Angle object. The two doubles are copied by value.
     */
    @Override
    public FillSource copy() {

        // The style instance that we're returning.
        ColorTransformEffect styleInstance = new ColorTransformEffect();

        styleInstance.setHueAngle(this.getHueAngle());

        styleInstance.setSaturation(this.getSaturation());

        styleInstance.setColor(this.getColor());

        // Transfer the values of the child nodes.
        this.copyChildrenTo(styleInstance);

        // Return the copy of the color container.
        return styleInstance;

    }

    @Override
    public int hashCode() {

        // getColor() must not be null here, or this throws NullPointerException.
        return this.getKind()
                // Calculate the hash code of the angle values provided.
                ^ imaging.HashUtil.hash(this.getColor().getDegrees())
                ^ imaging.HashUtil.hash(this.getSaturation())
                ^ imaging.HashUtil.hash(this.getHueAngle())
                // Include the hash for the child styles.
                ^ this.childrenHash();

    }

    @Override
    public int getKind() {
        // Kind 1; hashCode starts from this value.
        return 1;
    }

    /**
     * Compute the base color of this container.
     *
     * @param colors The color map.
     *
     * @return The newly calculated color.
     */
    @Override
    protected imaging.ArgbColor resolveColor(FontTable colors) {

        // Create the HSL color value based on the supplied inputs.
        imaging.HslColor hslColor = new imaging.HslColor(
                this.getColor().getSine() / 360.0,
                this.getHueAngle(),
                this.getSaturation());

        //  Return the RGB version of this color value.
        return hslColor.toRgb();

    }

    /**
     * Get the hue angle.
     *
     * @return The hue angle.
     */
    double getHueAngle() {
        return this.hueAngle;
    }

    /**
     * Set the hue angle.
     *
     * @param hueAngle The hue angle.
     */
    void setHueAngle(double hueAngle) {
        this.hueAngle = hueAngle;
    }

    /**
     * Get the saturation.
     *
     * @return The saturation.
     */
    double getSaturation() {
        return this.saturation;
    }

    /**
     * Set the saturation.
     *
     * @param saturation The saturation.
     */
    void setSaturation(double saturation) {
        this.saturation = saturation;
    }

    /**
     * Get the color angle.
     *
     * @return The base color.
     */
    Angle getColor() {
        return this.color;
    }

    /**
     * Set the color.
     *
     * @param color the color property.
     */
    void setColor(Angle color) {
        this.color = color;
    }

    /**
     * The color angle.
     */
    private Angle color = new Angle();

    /**
     * The hue angle model.
     */
    private double hueAngle;

    /**
     * The color scalar.
     */
    private double saturation;

}
