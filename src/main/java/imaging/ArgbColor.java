/*
 * Represents a colour as one packed 32-bit ARGB int, with a set of named constants. Constructors
 * either store a packed int as given or build it from four channels clamped to 0..255. Accessors
 * unpack each channel by shift and mask. Equality and hashing both depend only on the packed int,
 * so two instances with the same bits are interchangeable as map keys. Helpers compute luminance,
 * composite one colour over another, convert RGB bytes to CMYK, and hand AWT conversion to
 * ColorConverter.
 */
package imaging;

import java.awt.Color;

public class ArgbColor
{
    /**
     * Each constant from here down to YELLOW_GREEN_DARK has alpha 0xff, so all of them are fully
     * opaque. Some constants share a packed value, for example CYAN and AQUA, and FUCHSIA and
     * MAGENTA, so they compare equal under equals.
     */
    public static ArgbColor ALICE_BLUE           = new ArgbColor(0xfff0f8ff);
    public static ArgbColor ANTIQUE_WHITE        = new ArgbColor(0xfffaebd7);
    public static ArgbColor CYAN                 = new ArgbColor(0xff00ffff);
    public static ArgbColor AQUAMARINE           = new ArgbColor(0xff7fffd4);
    public static ArgbColor AZURE                = new ArgbColor(0xfff0ffff);
    public static ArgbColor BEIGE                = new ArgbColor(0xfff5f5dc);
    public static ArgbColor BISQUE               = new ArgbColor(0xffffe4c4);
    public static ArgbColor BLACK                = new ArgbColor(0xff000000);
    public static ArgbColor BLANCHED_ALMOND      = new ArgbColor(0xffffebcd);
    public static ArgbColor BLUE                 = new ArgbColor(0xff0000ff);
    public static ArgbColor BLUE_VIOLET          = new ArgbColor(0xff8a2be2);
    public static ArgbColor BROWN                = new ArgbColor(0xffa52a2a);
    public static ArgbColor BURLYWOOD            = new ArgbColor(0xffdeb887);
    public static ArgbColor CADET_BLUE           = new ArgbColor(0xff5f9ea0);
    public static ArgbColor CHARTREUSE           = new ArgbColor(0xff7fff00);
    public static ArgbColor CHOCOLATE            = new ArgbColor(0xffd2691e);
    public static ArgbColor CORAL                = new ArgbColor(0xffff7f50);
    public static ArgbColor CORNFLOWER_BLUE      = new ArgbColor(0xff6495ed);
    public static ArgbColor CORNSILK             = new ArgbColor(0xfffff8dc);
    public static ArgbColor CRIMSON              = new ArgbColor(0xffdc143c);
    public static ArgbColor AQUA                 = new ArgbColor(0xff00ffff);
    public static ArgbColor DARK_CYAN            = new ArgbColor(0xff00008b);
    public static ArgbColor DARK_TURQUOISE       = new ArgbColor(0xff008b8b);
    public static ArgbColor DARK_GRAY_BLUE       = new ArgbColor(0xffb8860b);
    public static ArgbColor DARK_KHAKI           = new ArgbColor(0xffa9a9a9);
    public static ArgbColor DARK_GREEN           = new ArgbColor(0xff006400);
    public static ArgbColor DARK_GRAY            = new ArgbColor(0xffbdb76b);
    public static ArgbColor DARK_MAGENTA         = new ArgbColor(0xff8b008b);
    public static ArgbColor DARK_OLIVE           = new ArgbColor(0xff556b2f);
    public static ArgbColor DARK_ORANGE          = new ArgbColor(0xffff8C00);
    public static ArgbColor DARK_ORCHID          = new ArgbColor(0xff9932cc);
    public static ArgbColor DARK_RED             = new ArgbColor(0xff8b0000);
    public static ArgbColor DARK_SALMON          = new ArgbColor(0xffe9967a);
    public static ArgbColor DARK_SEA_GREEN       = new ArgbColor(0xff8fbc8f);
    public static ArgbColor DARK_SLATE_BLUE      = new ArgbColor(0xff483d8b);
    public static ArgbColor DARK_SLATE_GRAY      = new ArgbColor(0xff2f4f4f);
    public static ArgbColor DARK_TEAL            = new ArgbColor(0xff00CED1);
    public static ArgbColor DARK_GOLDENROD       = new ArgbColor(0xff9400d3);
    public static ArgbColor DARK_PEACH           = new ArgbColor(0xffff1493);
    public static ArgbColor DEEP_PINK_RED        = new ArgbColor(0xff00bfff);
    public static ArgbColor DIM_GRAY             = new ArgbColor(0xff696969);
    public static ArgbColor DODGER_BLUE          = new ArgbColor(0xff1e90ff);
    public static ArgbColor FIREBRICK            = new ArgbColor(0xffb22222);
    public static ArgbColor FLORAL_WHITE         = new ArgbColor(0xfffffaf0);
    public static ArgbColor FOREST_GREEN         = new ArgbColor(0xff228b22);
    public static ArgbColor FUCHSIA              = new ArgbColor(0xffff00ff);
    public static ArgbColor GAINSBORO            = new ArgbColor(0xffdcdcdc);
    public static ArgbColor GHOST_WHITE          = new ArgbColor(0xfff8f8ff);
    public static ArgbColor GOLD                 = new ArgbColor(0xffffd700);
    public static ArgbColor GRAY                 = new ArgbColor(0xff808080);
    public static ArgbColor GREEN_TEAL           = new ArgbColor(0xff008000);
    public static ArgbColor HONEYDEW             = new ArgbColor(0xffadff2f);
    public static ArgbColor HOT_PINK             = new ArgbColor(0xffdaa520);
    public static ArgbColor INDIAN_RED           = new ArgbColor(0xfff0fff0);
    public static ArgbColor IVORY                = new ArgbColor(0xffff69b4);
    public static ArgbColor KHAKI                = new ArgbColor(0xffcd5c5c);
    public static ArgbColor LAVENDER_DEEP        = new ArgbColor(0xff4b0082);
    public static ArgbColor LIGHT_CORAL_TINT     = new ArgbColor(0xfffFffF0);
    public static ArgbColor LAVENDER             = new ArgbColor(0xfff0e68c);
    public static ArgbColor LAVENDER_MIST        = new ArgbColor(0xffe6e6fa);
    public static ArgbColor LEMON_CHIFFON        = new ArgbColor(0xfffff0f5);
    public static ArgbColor LIME_OLIVE           = new ArgbColor(0xff7cfc00);
    public static ArgbColor LIGHT_YELLOW         = new ArgbColor(0xfffffacd);
    public static ArgbColor LIGHT_BLUE_GRAY      = new ArgbColor(0xffadd8e6);
    public static ArgbColor LIGHT_PEACH          = new ArgbColor(0xfff08080);
    public static ArgbColor LIGHT_CYAN           = new ArgbColor(0xffe0ffff);
    public static ArgbColor LIGHT_GOLDENROD      = new ArgbColor(0xfffafad2);
    public static ArgbColor LIGHT_PINK           = new ArgbColor(0xffd3d3d3);
    public static ArgbColor LIGHT_SLATE          = new ArgbColor(0xff90ee90);
    public static ArgbColor LIGHT_SAND           = new ArgbColor(0xffffb6c1);
    public static ArgbColor LIGHT_SALMON         = new ArgbColor(0xffffa07a);
    public static ArgbColor LIGHT_STEEL          = new ArgbColor(0xff20b2aa);
    public static ArgbColor LIGHT_TEAL           = new ArgbColor(0xff87cefa);
    public static ArgbColor LIGHT_VIOLET         = new ArgbColor(0xff778899);
    public static ArgbColor LIGHT_ORCHID         = new ArgbColor(0xffb0c4de);
    public static ArgbColor LINEN                = new ArgbColor(0xffffffe0);
    public static ArgbColor LIME                 = new ArgbColor(0xff00ff00);
    public static ArgbColor LIME_GREEN           = new ArgbColor(0xff32cd32);
    public static ArgbColor LIGHT_GREEN_TINT     = new ArgbColor(0xfffaf0e6);
    public static ArgbColor MAGENTA              = new ArgbColor(0xffff00ff);
    public static ArgbColor MAROON               = new ArgbColor(0xff800000);
    public static ArgbColor MEDIUM_AQUAMARINE    = new ArgbColor(0xff66cdaa);
    public static ArgbColor MEDIUM_BLUE          = new ArgbColor(0xff0000cd);
    public static ArgbColor MEDIUM_ORCHID        = new ArgbColor(0xffba55d3);
    public static ArgbColor MEDIUM_PURPLE        = new ArgbColor(0xff9370db);
    public static ArgbColor MEDIUM_SEA_GREEN     = new ArgbColor(0xff3cb371);
    public static ArgbColor MEDIUM_SLATE_BLUE    = new ArgbColor(0xff7b68ee);
    public static ArgbColor MEDIUM_SPRING_GREEN  = new ArgbColor(0xff00fa9a);
    public static ArgbColor MEDIUM_TURQUOISE     = new ArgbColor(0xff48d1cc);
    public static ArgbColor MEDIUM_VIOLET_RED    = new ArgbColor(0xffc71585);
    public static ArgbColor MIDNIGHT_BLUE        = new ArgbColor(0xff191970);
    public static ArgbColor MINT_CREAM           = new ArgbColor(0xfff5fffa);
    public static ArgbColor MISTY_ROSE           = new ArgbColor(0xffffe4e1);
    public static ArgbColor MOCCASIN             = new ArgbColor(0xffffe4b5);
    public static ArgbColor NAVAJO_WHITE         = new ArgbColor(0xffffdead);
    public static ArgbColor NAVY                 = new ArgbColor(0xff000080);
    public static ArgbColor OLD_LACE             = new ArgbColor(0xfffdf5e6);
    public static ArgbColor OLIVE                = new ArgbColor(0xff808000);
    public static ArgbColor OLIVE_DRAB           = new ArgbColor(0xff6b8e23);
    public static ArgbColor ORANGE               = new ArgbColor(0xffffa500);
    public static ArgbColor ORANGE_RED           = new ArgbColor(0xffff4500);
    public static ArgbColor ORCHID               = new ArgbColor(0xffda70d6);
    public static ArgbColor PALE_GOLDENROD       = new ArgbColor(0xffeee8aa);
    public static ArgbColor PALE_GREEN           = new ArgbColor(0xff98fb98);
    public static ArgbColor PALE_TURQUOISE       = new ArgbColor(0xffafeeee);
    public static ArgbColor PALE_VIOLET_RED      = new ArgbColor(0xffdb7093);
    public static ArgbColor PAPAYA_WHIP          = new ArgbColor(0xffffefd5);
    public static ArgbColor PEACH_PUFF           = new ArgbColor(0xffffdab9);
    public static ArgbColor PERU                 = new ArgbColor(0xffcd853f);
    public static ArgbColor PINK_SHADOW          = new ArgbColor(0xffffc0cb);
    public static ArgbColor PINK                 = new ArgbColor(0xffdda0dd);
    public static ArgbColor PLUM                 = new ArgbColor(0xffb0e0e6);
    public static ArgbColor PURPLE_OLIVE         = new ArgbColor(0xff800080);
    public static ArgbColor RED                  = new ArgbColor(0xffff0000);
    public static ArgbColor ROSY_BROWN           = new ArgbColor(0xffbc8f8f);
    public static ArgbColor ROYAL_BLUE           = new ArgbColor(0xff4169e1);
    public static ArgbColor SADDLE_BROWN_TINT    = new ArgbColor(0xff8b4513);
    public static ArgbColor SALMON               = new ArgbColor(0xfffa8072);
    public static ArgbColor SANDY_BROWN          = new ArgbColor(0xfff4a460);
    public static ArgbColor SEA_GREEN_BLUE       = new ArgbColor(0xff2e8b57);
    public static ArgbColor SEASHELL             = new ArgbColor(0xfffff5ee);
    public static ArgbColor SIENNA               = new ArgbColor(0xffa0522d);
    public static ArgbColor SILVER               = new ArgbColor(0xffc0c0c0);
    public static ArgbColor SKY_BLUE             = new ArgbColor(0xff87ceeb);
    public static ArgbColor SLATE_BLUE           = new ArgbColor(0xff6a5acd);
    public static ArgbColor SLATE_GRAY           = new ArgbColor(0xff708090);
    public static ArgbColor SNOW                 = new ArgbColor(0xfffffafa);
    public static ArgbColor SPRING_GREEN         = new ArgbColor(0xff00ff7f);
    public static ArgbColor STEEL_BLUE           = new ArgbColor(0xff4682b4);
    public static ArgbColor TAN                  = new ArgbColor(0xffd2b48c);
    public static ArgbColor TEAL                 = new ArgbColor(0xff008080);
    public static ArgbColor THISTLE              = new ArgbColor(0xffd8bfd8);
    public static ArgbColor TOMATO               = new ArgbColor(0xffff6347);
    public static ArgbColor TURQUOISE_DARK       = new ArgbColor(0xff40e0d0);
    public static ArgbColor VIOLET_LIGHT         = new ArgbColor(0xffee82ee);
    public static ArgbColor WHEAT                = new ArgbColor(0xfff5deb3);
    /**
     * -1 has every bit set, which makes it 0xffffffff: alpha, red, green and blue are all 255.
     */
    public static ArgbColor WHITE                = new ArgbColor(-1);
    public static ArgbColor WHITE_SMOKE          = new ArgbColor(0xfff5f5f5);
    public static ArgbColor YELLOW               = new ArgbColor(0xffffff00);
    public static ArgbColor YELLOW_GREEN_DARK    = new ArgbColor(0xff9acd32);
    /**
     * Has the same RGB bits as WHITE but alpha 0, so it does not equal WHITE. Because its packed
     * value is non-zero, isTransparent() returns false for it.
     */
    public static ArgbColor WHITE_NO_ALPHA       = new ArgbColor(0x00ffffff);
    /**
     * All 32 bits are zero; this is the only packed value that isTransparent() accepts.
     */
    public static ArgbColor TRANSPARENT          = new ArgbColor(0);

    /**
     * Only the constructors write this field, so an instance never changes after it is built.
     */
    private int argb; // packed as 0xAARRGGBB

    /**
     * Conversion in both directions is done by ColorConverter; this method and fromAwtColor only
     * forward to it.
     */
    public Color toAwtColor()
    {
        return ColorConverter.toAwtColor(this);
    }

    /**
     * Weighted sum of the three channels, each scaled to 0..1. The weights add up to 1, so the
     * result lies in 0..1 and alpha has no effect. Pure red gives 0.3, white gives about 1.0 and
     * black gives 0.
     */
    public float luminance()
    {
        return .3F*red()/255.0F + .59F*green()/255.0F + .11F*blue()/255.0F;
    }

    public static ArgbColor fromAwtColor(Color c)
    {
        return ColorConverter.fromAwtColor(c);
    }

    /**
     * Builds an opaque colour through the three-channel constructor, so out-of-range values are
     * clamped rather than rejected.
     */
    public static ArgbColor fromRgb(int r, int g, int b)
    {
        return new ArgbColor(r, g, b);
    }

    /**
     * Each channel is clamped to 0..255, so fromArgb(256, 10, 10, 10) yields alpha 255.
     */
    public static ArgbColor fromArgb(int a, int r, int g, int b)
    {
        return new ArgbColor(a, r, g, b);
    }

    /**
     * Composites front over back, using front's alpha as the weight given to front in every
     * channel. Back's alpha is ignored and the result is always opaque. With front alpha 0 the
     * result takes back's RGB; with 255 it takes front's RGB.
     */
    public static ArgbColor blend(final ArgbColor front, final ArgbColor back)
    {
        // Alpha 128 gives a weight of about 0.502. A front red of 255 over a back red of 0 then
        // interpolates to about 128.
        float blend = front.alpha() / 255.0f;
        int r = interpolateChannel(back.red(), front.red(), blend);
        int g = interpolateChannel(back.green(), front.green(), blend);
        int b = interpolateChannel(back.blue(), front.blue(), blend);
        // Set to 255 rather than derived from the two alphas.
        int a = 255;
        return new ArgbColor(a, r, g, b);
    }

    /**
     * Linear interpolation from back at blend 0 to front at blend 1. Example: back 100, front 200
     * and blend 0.25 give 100 + 0.25 * 100 = 125.
     */
    static int interpolateChannel(int back, int front, float blend)
    {
        return MathUtil.roundToInt(back + blend * (front - back));
    }

    /**
     * Formats the packed int with NumberFormat2.formatIntPad8 and substitutes it for the {0}
     * placeholder in a fixed "DrColor [...]" template.
     */
    public String toString()
    {
        return StringUtils2.format("DrColor [{0}]",
                               new Object[] { NumberFormat2.formatIntPad8(argb) });
    }

    /**
     * Stores the packed value as given, without clamping or validation; any int is a usable
     * colour, for example -1 is opaque white.
     */
    public ArgbColor(int _argb)
    {
        argb = _argb;
    }

    /**
     * Each argument is clamped to 0..255 before packing, so out-of-range input never spills into a
     * neighbouring channel. Example: (255, 300, -5, 128) becomes a 255, r 255, g 0, b 128, packed
     * as 0xffff0080.
     */
    public ArgbColor(int a, int r, int g, int b)
    {
        argb = ((clampChannel(a) & 255) << 24)  |  //   0xAA000000
               ((clampChannel(r) & 255) << 16) |     // 0x00RR0000
               ((clampChannel(g) & 255) << 8)  |      //   0x0000GG00
               ((clampChannel(b) & 255) << 0);         // 0x000000BB
    }

    /**
     * Limits n to 0..255: values above 255 become 255, values below 0 become 0, and values in
     * range pass through unchanged.
     */
    private static int clampChannel(final int n)
    {
        int clamped = n;
        if (n > 255)
        {
            clamped = 255;
        }
        else
        if (n < 0)
        {
            clamped = 0;
        }
        return clamped;
    }

    /**
     * Keeps other's RGB and substitutes a new alpha, which is clamped like the other channels.
     * Other must not be null, because its channel accessors are called.
     */
    public ArgbColor(int a, ArgbColor other)
    {
        this(a, other.red(), other.green(), other.blue());
    }

    /**
     * Opaque shortcut: alpha is fixed at 255.
     */
    public ArgbColor(int r, int g, int b)
    {
        this(255, r, g, b);
    }

    /**
     * The shift is signed, so for an opaque colour argb >> 24 is -1; masking with 255 keeps only
     * the low byte, which reads as 255. The same mask isolates each of the other channels.
     */
    public int alpha() { return (argb >> 24) & 255; }
    public int red()   { return (argb >> 16) & 255; }
    public int green() { return (argb >> 8) & 255; }
    public int blue()   { return (argb >> 0) & 255; }

    /**
     * True only when all 32 bits are zero, as for TRANSPARENT. A colour with alpha 0 but non-zero
     * RGB, such as WHITE_NO_ALPHA, gives false.
     */
    public boolean isTransparent()
    {
        return argb == 0;
    }

    public int getArgb() { return argb; }

    /**
     * Compares only red, green and blue, so alpha does not matter: 0x00808080 and 0xff808080 both
     * count as gray.
     */
    public boolean isGray()
    {
        return (red() == green()) && (green() == blue());
    }

    /**
     * Returns the packed int itself, which stays consistent with equals because both depend only
     * on argb.
     */
    @Override
    public int hashCode()
    {
        return argb;
    }

    /**
     * Anything that is not an ArgbColor, including null, fails the instanceof test and is unequal.
     */
    @Override
    public boolean equals(Object other)
    {
        return (other instanceof ArgbColor) && sameColor(this, (ArgbColor)other);
    }

    /**
     * Static form of equality that accepts null arguments. Identical references match first; then
     * a null on either side gives false; otherwise the packed ints are compared bit for bit.
     */
    public static boolean sameColor(ArgbColor a, ArgbColor b)
    {
        if (ObjectUtils.isSameReference(a, b)) return true;
        if (ObjectUtils.isSameReference(null, a)) return false;
        if (ObjectUtils.isSameReference(null, b)) return false;
        return a.argb == b.argb;
    }

    /**
     * Converts three unsigned RGB bytes into four CMYK bytes in the order C, M, Y, K, each scaled
     * to 0..255 and truncated. The returned bytes are signed in Java, so values above 127 read as
     * negative and need & 0xff to recover them.
     */
    public static byte[] rgbToCmyk(final byte rr, final byte gg, final byte bb)
    {
      final byte [] cmyk = new byte[4];
      // Masking with 0xff reads each byte as 0..255 instead of -128..127 before normalising it to
      // 0..1.
      final float red   = (rr & 0xff) / 255.0F;
      final float green = (gg & 0xff) / 255.0F;
      final float blue  = (bb & 0xff) / 255.0F;
      // K is one minus the brightest channel. For example, RGB (255, 0, 0) gives complements 0, 1
      // and 1, so k = 0.
      final float k = MathUtil.min(new float[] {1.0F - red, 1.0F - green, 1.0F - blue});
      float c,m,y;
      // k equals 1 only for pure black, where 1 - k would be zero. Skipping the division avoids
      // NaN and leaves C, M and Y at 0.
      if (k != 1.0f)
      {
          // Continuing with (255, 0, 0): c = (1 - 1 - 0) / 1 = 0, m = (1 - 0 - 0) / 1 = 1 and y =
          // 1.
          c = (1.0f - red   - k) / (1.0f - k);
          m = (1.0f - green - k) / (1.0f - k);
          y = (1.0f - blue  - k) / (1.0f - k);
      }
      else
      {
          c = 0;
          m = 0;
          y = 0;
      }

      // The cast truncates rather than rounds. For (255, 0, 0) the result is {0, -1, -1, 0}, where
      // -1 is the byte form of 255.
      cmyk[0] = (byte)(c * 255f);
      cmyk[1] = (byte)(m * 255f);
      cmyk[2] = (byte)(y * 255f);
      cmyk[3] = (byte)(k * 255f);
      return cmyk;
    }
}
