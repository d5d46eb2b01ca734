package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.SrgbConverter;

/**
 * This class represents an effect that darkens the color: each component is scaled by getAngle()
 * in linear light.
 */
class ShadeModifier extends AbstractAngle {

    @Override
    public ArgbColor apply(ArgbColor color) {
        return new ArgbColor(color.alpha(), shade(color.red()), shade(color.green()), shade(color.blue()));
    }

    @Override
    public int getKind() {
        return 26;
    }

    private int shade(int component) {
        return SrgbConverter.toSrgbByte(SrgbConverter.toLinear(component) * this.getAngle());
    }

    @Override
    protected AbstractAngle newInstance() {
        return new ShadeModifier();
    }

}
