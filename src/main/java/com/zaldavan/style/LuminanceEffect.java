package com.zaldavan.style;

/**
 * This class represents a luminance effect.
 *
 */
class LuminanceEffect extends ColorModifier {

    /**
     * There is no state, so a new instance is a full copy.
     */
    @Override
    public PathItem copy() {

        return new LuminanceEffect();

    }

    /**
     * Get the kind of this effect.
     *
     * @return This method will return 16.
     */
    @Override
    public int getKind() {
        return 16;
    }

}
