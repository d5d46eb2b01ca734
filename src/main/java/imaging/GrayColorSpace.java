/*
 * DeviceGray color space with one component, set with the G (stroke) and g (fill) operators; color
 * values are converted to gray text by ContentWriter.
 */
package imaging;

class GrayColorSpace extends ImageFilterType
{
    @Override
    String getPdfName()
    {
        return "/DeviceGray";
    }

    @Override
    String getStrokeOperator()
    {
        return "G";
    }

    @Override
    String getFillOperator()
    {
        return "g";
    }

    @Override
    String getDecodeString(ArgbColor color)
    {
        return ContentWriter.toGrayString(color);
    }

    @Override
    int getComponentCount()
    {
        return 1;
    }
}
