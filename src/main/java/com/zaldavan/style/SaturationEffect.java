package com.zaldavan.style;

/**
 * This class represents an effect that scales the hue of the color.
 *
 */
class SaturationEffect extends AbstractAngle {

    /**
     * Multiplies the hue by getAngle(). Example: hue 0.5 with a factor of 0.6 gives 0.3. Alpha is
     * kept.
     */
    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        // Create an HSL value.
        imaging.HslColor hslColor = new imaging.HslColor(input);

        // Update the hue of the hsl color value.
        hslColor.setHue(hslColor.getHue() * this.getAngle());

        // Return back the input, updated with the new color and the old alpha value.
        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    @Override
    public int getKind() {
        return 13;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new SaturationEffect();
    }

}
