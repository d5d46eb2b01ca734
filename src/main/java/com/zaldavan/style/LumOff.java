package com.zaldavan.style;

/**
 * This class represents an effect that adds getAngle() to the luminance of the color.
 *
 */
class LumOff extends AbstractAngle {

    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        imaging.HslColor hslColor = new imaging.HslColor(input);

        hslColor.setLightness(hslColor.getLightness() + this.getAngle());

        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    @Override
    public int getKind() {
        return 19;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new LumOff();
    }

}
