package com.zaldavan.style;

/**
 * This class represents an effect that scales the luminance of the color by getAngle().
 *
 */
class LumMod extends AbstractAngle {

    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        imaging.HslColor hslColor = new imaging.HslColor(input);

        hslColor.setLightness(hslColor.getLightness() * this.getAngle());

        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    @Override
    public int getKind() {
        return 18;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new LumMod();
    }

}
