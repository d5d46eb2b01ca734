/*
 * Holds a color as hue, saturation and value, each scaled to 0..255 rather than degrees or
 * fractions, plus an alpha carried through unchanged. The ArgbColor constructor and toRgb convert
 * in each direction, and brighten chains them to shift the value channel and return a new
 * ArgbColor.
 */
package imaging;

public final class HsvColor {
    private float hue;
    private float saturation;
    private float value;
    private int alpha;

    public HsvColor() {
    }

    /**
     * Hue, saturation and value are clamped to 0..255; alpha is stored as given.
     */
    public HsvColor(int alpha, float hue, float saturation, float value) {
        this.alpha = alpha;
        this.hue = MathUtil.clamp(hue, 0, 255);
        this.saturation = MathUtil.clamp(saturation, 0, 255);
        this.value = MathUtil.clamp(value, 0, 255);
    }

    public HsvColor(ArgbColor rgb) {
        alpha = rgb.alpha();
        hue = 0;
        saturation = 0;
        value = 0;
        float r = rgb.red();
        float g = rgb.green();
        float b = rgb.blue();
        float max = Math.max(r, Math.max(g, b));
        // A zero or negative maximum leaves hue, saturation and value at zero, which also avoids
        // dividing by max below.
        if (max <= 0.0F) {
            return;
        }
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        if (max > min) {
            // Green is tested first, so a tie between green and another maximal channel uses the
            // green sector. For example, (255, 255, 0) gives (0 - 255) / 255 * 60 + 120 = 60
            // degrees.
            if (g == max) {
                hue = (b - r) / delta * 60.0F + 120.0F;
            } else if (b == max) {
                hue = (r - g) / delta * 60.0F + 240.0F;
            } else if (b > g) {
                hue = (g - b) / delta * 60.0F + 360.0F;
            } else {
                hue = (g - b) / delta * 60.0F;
            }
            if (hue < 0.0F) {
                hue += 360.0F;
            }
        } else {
            hue = 0.0F;
        }
        // Hue is stored scaled to the 0..255 range
        hue *= 255.0F / 360.0F;
        // Example: pure green (0, 255, 0) gives 120 degrees, which scales to hue 85, with
        // saturation 255 and value 255.
        saturation = delta / max * 255.0F;
        value = max;
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getAlpha() {
        return alpha;
    }

    public ArgbColor toRgb() {
        double r;
        double g;
        double b;
        r = g = b = value;
        // Zero saturation is a gray with every channel equal to value.
        if (saturation != 0) {
            double max = value;
            double range = (value * saturation) / 255.0F;
            double min = value - range;
            // Each 60-degree sector fixes one channel at max and one at min and ramps the third
            // linearly. Hue 85 becomes 120 degrees, giving (min, max, min), which is pure green
            // when saturation is 255.
            double hue2 = hue * 360.0F / 255.0F;
            if (hue2 < 60.0) {
                r = max;
                g = hue2 * range / 60.0 + min;
                b = min;
            } else if (hue2 < 120.0) {
                r = -((hue2 - 120.0) * range) / 60.0 + min;
                g = max;
                b = min;
            } else if (hue2 < 180.0) {
                r = min;
                g = max;
                b = (hue2 - 120.0) * range / 60.0 + min;
            } else if (hue2 < 240.0) {
                r = min;
                g = -((hue2 - 240.0) * range) / 60.0 + min;
                b = max;
            } else if (hue2 < 300.0) {
                r = (hue2 - 240.0) * range / 60.0 + min;
                g = min;
                b = max;
            } else if (hue2 <= 360.0) {
                r = max;
                g = min;
                b = -((hue2 - 360.0) * range) / 60.0 + min;
            } else {
                r = 0.0;
                g = 0.0;
                b = 0.0;
            }
        }
        return new ArgbColor(alpha
            , MathUtil.roundToInt(MathUtil.clamp(r, 0, 255))
            , MathUtil.roundToInt(MathUtil.clamp(g, 0, 255))
            , MathUtil.roundToInt(MathUtil.clamp(b, 0, 255))
        );
    }

    public static ArgbColor brighten(ArgbColor color, float amount) {
        HsvColor hsv = new HsvColor(color);
        // The value is clamped to 0..255 before converting back, so large amounts stop at black or
        // full value.
        hsv.value += amount;
        hsv.value = MathUtil.clamp(hsv.value, 0, 255);
        return hsv.toRgb();
    }
}
