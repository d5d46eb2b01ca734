package com.zaldavan.style;

/**
 * This class represents an effect that adds getAngle() to the saturation of the color.
 *
 */
class SatOff extends AbstractAngle {

    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        imaging.HslColor hslColor = new imaging.HslColor(input);

        hslColor.setSaturation(hslColor.getSaturation() + this.getAngle());

        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    @Override
    public int getKind() {
        return 25;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new SatOff();
    }

}
