/*
 * Holds a color as hue, saturation and lightness, each meant to lie from 0 to 1. It converts to
 * and from RGB in two ways: a floating-point pair (the ArgbColor constructor and toRgb) and an
 * integer pair working on a 0..240 scale (fromRgb and toRgbBytes). The setters pass values through
 * MathUtil.clamp with bounds 0 and 1, while the ArgbColor constructor assigns the fields directly.
 */
package imaging;

public class HslColor
{
    private double hue;
    private double saturation;
    private double lightness;

    public HslColor(double hue, double saturation, double lightness)
    {
        setHue(hue);
        setSaturation(saturation);
        setLightness(lightness);
    }

    public HslColor(ArgbColor color)
    {
        double r = color.red() / 255.0;
        double g = color.green() / 255.0;
        double b = color.blue() / 255.0;
        double max = Math.max(Math.max(r, g), b);
        double min = Math.min(Math.min(r, g), b);
        // Lightness is the midpoint of the largest and smallest channel; hue and saturation also
        // start from it but are replaced below.
        double avg = (max + min) / 2;
        lightness = avg;
        hue = avg;
        saturation = avg;
        if (max == min)
        {
            hue = 0.0;
            saturation = 0.0;
        }
        else
        {
            double delta = max - min;
            saturation = lightness > 0.5
                ? delta / (2.0 - max - min)
                : delta / (max + min);

            // Hue is first measured in sixths: pure red gives 0, green 2 and blue 4. Adding 6 when
            // g < b keeps reds leaning toward blue positive, and the division by 6 below brings
            // the hue into 0..1.
            if (r == max)
                hue = (g - b) / delta + (g < b ? 6 : 0);
            else if (g == max)
                hue = (b - r) / delta + 2;
            else if (b == max)
                hue = (r - g) / delta + 4;
        }

        hue = hue / 6.0;
    }

    // Integer conversion on a 0..240 scale.
    public static HslColor fromRgb(ArgbColor color)
    {
        int r = color.red();
        int g = color.green();
        int b = color.blue();
        int max = Math.max(Math.max(r, g), b);
        int min = Math.min(Math.min(r, g), b);
        // Lightness is rounded onto the 0..240 scale: for pure red (255,0,0) it is (255*240 +
        // 255)/510 = 120.
        int l = ((((max + min) * 240) + 255) / 510);
        int s;
        int h;

        if (max == min)
        {
            s = 0;
            // Greys get hue 160, which is 2/3 after scaling; with saturation 0, toRgbBytes never
            // reads the hue.
            h = (160);
        }
        else
        {
            if (l <= 120)
                s = (((max - min) * 240) + ((max + min) / 2)) / (max + min);
            else
                s = (((max - min) * 240) + ((510 - max - min) / 2)) / (510 - max - min);

            // Distances from max are scaled to 40 per sextant and rounded. For pure red dr = 0 and
            // dg = db = 40, so h = 0, and s = (255*240 + 127)/255 = 240, giving (0, 1, 0.5).
            int dr = (((max - r) * 40) + ((max - min) / 2)) / (max - min);
            int dg = (((max - g) * 40) + ((max - min) / 2)) / (max - min);
            int db = (((max - b) * 40) + ((max - min) / 2)) / (max - min);
            if (r == max)
                h = db - dg;
            else if (g == max)
                h = (80 + dr - db);
            else
                h = (160 + dg - dr);
            if (h < 0)
                h += 240;
            if (h > 240)
                h -= 240;
        }

        return new HslColor(h / 240.0, s / 240.0, l / 240.0);
    }

    public ArgbColor toRgb()
    {
        double r;
        double g;
        double b;
        if (lightness == 0.0)
        {
            r = g = b = 0.0;
        }
        else if (saturation == 0.0)
        {
            r = g = b = lightness;
        }
        else
        {
            double p;
            // Example: lightness 0.5 and saturation 1 give q = 1 and p = 0. Hue 0 then gives r = 1
            // (t = 1/3), g = 0 (t = 0) and b = 0 (t wraps to 2/3), which is 255, 0, 0.
            double q = (lightness < 0.5)
                ? lightness * (1 + saturation)
                : lightness + saturation - (lightness * saturation);
            p = 2 * lightness - q;
            r = hueToComponent(p, q, hue + (1.0 / 3.0));
            g = hueToComponent(p, q, hue);
            b = hueToComponent(p, q, hue - (1.0 / 3.0));
        }

        // Channels are truncated, not rounded, when scaled to 0..255.
        return ArgbColor.fromRgb((int) (r * 0xff),
            (int) (g * 0xff),
            (int) (b * 0xff));
    }

    public ArgbColor toRgbBytes()
    {
        int r;
        int g;
        int b;
        int h = (int) (getHue() * 240);
        int l = (int) (getLightness() * 240);
        int s = (int) (getSaturation() * 240);

        if (s == 0)
        {
            // Greys use l*255/240 with no rounding term.
            int v = (l * 255) / (240);
            r = v;
            g = v;
            b = v;
        }
        else
        {
            int p;
            int q = (l <= 120) ? ((l * (240 + s) + 120) / (240))
                : l + s - ((l * s + 120) / (240));
            p = 2 * l - q;
            // Component values are on the 0..240 scale, and adding 120 before dividing by 240
            // rounds them to 0..255. For red, h = 0, l = 120 and s = 240 give q = 240, p = 0 and r
            // = (120 + 240*255)/240 = 255.
            r = (120 + hueToComponent(p, q, h + (240 / 3)) * 255) / (240);
            g = (120 + hueToComponent(p, q, h) * 255) / (240);
            b = (120 + hueToComponent(p, q, h - (240 / 3)) * 255) / (240);
        }
        return ArgbColor.fromRgb(r, g, b);
    }

    private static int hueToComponent(int p, int q, int h)
    {
        if (h < 0)
            h += (240);
        if (h > (240))
            h -= (240);
        // Hue in 0..240 splits into a rising part below 40, q below 120, a falling part below 160,
        // then p; the + 20 rounds the division by 40.
        if (h < (240 / 6))
            return (p + ((q - p) * h + (240 / 12)) / (240 / 6));
        else if (h < (240 / 2))
            return (q);
        else if (h < (240 * 2 / 3))
            return (p + ((q - p) * (240 * 2 / 3 - h) + (240 / 12)) / (240 / 6));
        else
            return (p);
    }

    private static double hueToComponent(double p, double q, double t)
    {
        if (t < 0.0)
            t += 1.0;
        if (t > 1.0)
            t -= 1.0;
        // The same shape on a 0..1 scale: rising below 1/6, q up to 1/2, falling up to 2/3, then
        // p.
        if (t < 1.0 / 6.0)
            return (p + (q - p) * 6.0 * t);
        else if (t < 1.0 / 2.0)
            return (q);
        else if (t < 2.0 / 3.0)
            return p + (q - p) * (2.0 / 3.0 - t) * 6.0;
        else
            return p;
    }

    public double getHue()
    {
        return hue;
    }

    public void setHue(double value)
    {
        hue = MathUtil.clamp(value, 0, 1);
    }

    public double getSaturation()
    {
        return saturation;
    }

    public void setSaturation(double value)
    {
        saturation = MathUtil.clamp(value, 0, 1);
    }

    public double getLightness()
    {
        return lightness;
    }

    public void setLightness(double value)
    {
        lightness = MathUtil.clamp(value, 0, 1);
    }
}
