package imaging;

/**
 * The paint instance PaintFactory2 keeps for when no selector gives one: like the shared default
 * instance, it has no selector.
 */
class FallbackPaint extends PaintInstance
{
    FallbackPaint()
    {
        super();
    }
}
