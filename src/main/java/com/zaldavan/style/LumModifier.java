package com.zaldavan.style;

/**
 * This class represents an effect that sets the luminance of the color to getAngle().
 *
 */
class LumModifier extends AbstractAngle {

    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        imaging.HslColor hslColor = new imaging.HslColor(input);

        hslColor.setLightness(this.getAngle());

        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    @Override
    public int getKind() {
        return 17;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new LumModifier();
    }

}
