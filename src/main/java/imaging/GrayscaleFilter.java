/*
 * Both processing paths apply a new ImageProcessor; file processing then defers to the base
 * filter, and rendering sets the context's opacity to 0.5.
 */
package imaging;

public class GrayscaleFilter extends ImageFilter
{
	public GrayscaleFilter()
	{
	}

    @Override
    public void process(Path file) throws Exception
    {
        new ImageProcessor().apply(file);
        super.process(file);
    }

    @Override
    public void processRender(ImageProcessor2 context) throws Exception
    {
        new ImageProcessor().apply(context);
        context.getMetadata().setOpacity(0.5f);
    }

    /**
     * Uses only the red channel: values under the midpoint become black, others white, and alpha
     * is kept.
     */
    @Override
    public ArgbColor mapColor(ArgbColor color)
	{
        int midpoint = MathUtil.truncateToInt(127.5);
        return color.red() < midpoint ? new ArgbColor(color.alpha(), 0, 0, 0)
                 : new ArgbColor(color.alpha(), 255, 255, 255);
	}
}
