/*
 * Pattern color space with zero components. Its operator and value strings are empty.
 */
package imaging;

class PatternColorSpace extends ImageFilterType
{
    @Override
    String getPdfName()
    {
        return "/Pattern";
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
        return 0;
    }
}
