/*
 * Indexed color space with one component. Its operator and value strings are empty, so it produces
 * no direct color-setting text.
 */
package imaging;

class IndexedColorSpace extends ImageFilterType
{
    @Override
    String getPdfName()
    {
        return "/Indexed";
    }

    @Override
    String getStrokeOperator()
    {
        return "";
    }

    @Override
    String getFillOperator()
    {
        return "";
    }

    @Override
    String getDecodeString(ArgbColor color)
    {
        return "";
    }

    @Override
    int getComponentCount()
    {
        return 1;
    }
}
