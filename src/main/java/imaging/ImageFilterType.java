/*
 * Base class for the PDF color spaces. Each subclass gives its name, component count, stroke and
 * fill operators, and color value text. Static getters return shared single instances, which can
 * also be picked from a bitmap code or from a color.
 */
package imaging;

abstract class ImageFilterType
{
    /**
     * Each getter returns the same shared instance every time it is called.
     */
    private static ImageFilterType GRAY = new GrayColorSpace();
    private static ImageFilterType RGB = new RgbColorSpace();
    private static ImageFilterType CMYK = new CmykColorSpace2();
    private static ImageFilterType INDEXED = new IndexedColorSpace();
    private static ImageFilterType PATTERN = new PatternColorSpace();

    protected ImageFilterType()
    {
    }

    abstract String getPdfName();
    abstract int getComponentCount();
    abstract String getStrokeOperator();
    abstract String getFillOperator();
    abstract String getDecodeString(ArgbColor color);

    /**
     * Bitmap codes map as follows: 0 RGB, 1 indexed, 2 gray, 3 CMYK. Any other code throws.
     */
    static ImageFilterType ofBitmapCode(int code)
    {
        switch(code)
        {
            case 0: return getRgb();
            case 1: return getIndexed();
            case 2: return getGray();
            case 3: return getCmyk();
            default: throw new IllegalStateException("Unknown bitmap color space.");
        }
    }

    /**
     * Gray colors get the gray space and all other colors get RGB, so this never returns CMYK.
     */
    static ImageFilterType fromImage(ArgbColor color)
    {
        return color.isGray() ? getGray() : getRgb();
    }

    static ImageFilterType getGray()
    {
        return GRAY;
    }

    static ImageFilterType getRgb()
    {
        return RGB;
    }

    public static ImageFilterType getCmyk()
    {
        return CMYK;
    }

    static ImageFilterType getIndexed()
    {
        return INDEXED;
    }

    static ImageFilterType getPattern()
    {
        return PATTERN;
    }
}
