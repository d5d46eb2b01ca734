package imaging;

/**
 * Device RGB with three components. RG sets the stroke colour and rg sets the fill colour.
 */
class RgbColorSpace extends ImageFilterType
{
    @Override
    String getPdfName()
    {
        return "/DeviceRGB";
    }

    @Override
    String getStrokeOperator()
    {
        return "RG";
    }

    @Override
    String getFillOperator()
    {
        return "rg";
    }

    @Override
    String getDecodeString(ArgbColor color)
    {
        return ContentWriter.toRgbString(color);
    }

    @Override
    int getComponentCount()
    {
        return 3;
    }
}
