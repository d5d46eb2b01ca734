package com.zaldavan.style;

/**
 * This class represents an effect that scales the saturation of the color by getAngle().
 *
 */
class SatMod extends AbstractAngle {

    @Override
    public imaging.ArgbColor apply(imaging.ArgbColor input) {

        imaging.HslColor hslColor = new imaging.HslColor(input);

        hslColor.setSaturation(hslColor.getSaturation() * this.getAngle());

        return new imaging.ArgbColor(input.alpha(), hslColor.toRgb());

    }

    @Override
    public int getKind() {
        return 24;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new SatMod();
    }

}
