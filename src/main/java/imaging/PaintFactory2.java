/*
 * select returns the shared default instance when the selector's count is below 1 (for example 0)
 * and a new instance otherwise.
 */
package imaging;

class PaintFactory2
{
    final static PaintInstance defaultInstance = new PaintInstance();
    final static FallbackPaint fallbackInstance = new FallbackPaint();

    static PaintInstance select(Selector op)
    {
        return op.getCount() < 1 ? defaultInstance : new PaintInstance(op);
    }
}
