package com.zaldavan.style;

import imaging.FloatPairBits;
import imaging.PackedDimension;

/**
 * Static conversions of packed sizes and fixed-point fractions.
 */
final class UnitConverter {

    private UnitConverter() {
    }

    /**
     * Converts a 16.16 fixed-point value to a fraction.
     */
    static double toFraction(int fixed) {
        // 65536 is 2^16, the weight of the lowest integer bit. For example, 98304 gives 1.5 and
        // -32768 gives -0.5.
        return fixed / 65536.0;
    }

    /**
     * Converts a size in points, packed as two floats, to whole pixels at the given scale and
     * resolution; a partial pixel counts as a whole one, so the whole size is covered.
     */
    static long scalePackedSize(long size, float scale, float dpi) {
        // 72 points per inch. At scale 1 and 96 dpi the factor is 1.333..., so 10.2 pt becomes
        // 13.6 and then 14 px.
        double factor = scale * dpi / 72.0;
        // Math.ceil rounds toward positive infinity, so -1.5 gives -1. Results beyond the int
        // range saturate in the cast.
        return PackedDimension.pack((int) Math.ceil(FloatPairBits.lowFloat(size) * factor),
            (int) Math.ceil(FloatPairBits.highFloat(size) * factor));
    }

    /**
     * Converts a position in points, packed as two floats, to the nearest pixels at the given
     * scale and resolution.
     */
    static long scalePackedPoint(long point, float scale, float dpi) {
        double factor = scale * dpi / 72.0;
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2. For example, 7.5 pt at 96
        // dpi gives exactly 10.
        return PackedDimension.pack((int) Math.round(FloatPairBits.lowFloat(point) * factor),
            (int) Math.round(FloatPairBits.highFloat(point) * factor));
    }
}
