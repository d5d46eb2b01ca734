package com.zaldavan.style;

/**
 * This class represents an effect that sets the saturation of the color to getAngle().
 *
 */
class SatModifier extends AbstractAngle {

    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        imaging.HslColor hslColor = new imaging.HslColor(input);

        hslColor.setSaturation(this.getAngle());

        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    @Override
    public int getKind() {
        return 23;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new SatModifier();
    }

}
