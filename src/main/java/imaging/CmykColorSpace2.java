/*
 * DeviceCMYK color space with four components, set with the K (stroke) and k (fill) operators;
 * color values are converted to CMYK text by ContentWriter.
 */
package imaging;

class CmykColorSpace2 extends ImageFilterType
{
    @Override
    String getPdfName()
    {
        return "/DeviceCMYK";
    }

    @Override
    String getStrokeOperator()
    {
        return "K";
    }

    @Override
    String getFillOperator()
    {
        return "k";
    }

    @Override
    String getDecodeString(ArgbColor color)
    {
        return ContentWriter.toCmykString(color);
    }

    @Override
    int getComponentCount()
    {
        return 4;
    }
}
