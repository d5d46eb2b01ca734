/*
 * Converts between 8-bit sRGB channel values and linear light using the sRGB transfer curve, and
 * between ArgbColor and an array of linear red, green and blue values.
 */
package imaging;

public class SrgbConverter {
    public static double toLinear(int i) {
        double normalized = i / 255.0;
        // Out-of-range inputs clamp to 0 or 1. For example, 128 normalizes to 0.502 and maps to
        // about 0.216.
        if (normalized < 0.0)
            return 0.0;
        if (normalized <= 0.04045) {
            return normalized / 12.92;
        }
        if (normalized <= 1.0) {
            return Math.pow((normalized + 0.055) / 1.055, 2.4);
        }
        return 1.0;
    }

    public static int toSrgbByte(double linear) {
        double zero = 0.0;
        double encoded;
        // Applies the inverse curve, clamped to [0, 1] before scaling, so the result lies between
        // 0 and 255.
        if (linear < 0.0)
            encoded = zero;
        else if (linear <= 0.0031308)
            encoded = linear * 12.92;
        else if (linear < 1.0)
            encoded = 1.055 * Math.pow(linear, 1.0 / 2.4) - 0.055;
        else
            encoded = 1.0;
        return MathUtil.roundToInt(encoded * 255.0);
    }

    public static double[] toDoubles(ArgbColor vs1) {
        int argb = vs1.getArgb();
        double[] channels = new double[3];
        // Reading from the low byte up fills blue, green and red at indexes 2, 1 and 0; alpha is
        // dropped.
        for (int i = 2; i >= 0; i--) {
            channels[i] = toLinear(argb & 0xFF);
            argb >>= 8;
        }
        return channels;
    }

    public static ArgbColor fromDoubles(double[] ds) {
        // Starting from 0xFF makes the result opaque; three values end up as alpha, red, green,
        // blue.
        int i = 0xFF;
        double[] ds1 = ds;
        int length = ds1.length;
        for (int i1 = 0; i1 < length; i1++) {
            i = i << 8 | toSrgbByte(ds1[i1]);
        }
        return new ArgbColor(i);
    }
}
