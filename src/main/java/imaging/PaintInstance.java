package imaging;

/**
 * A paint instance made for a selector by PaintFactory2.select; the shared default instance has
 * no selector.
 */
class PaintInstance
{
    /**
     * Null only for the shared default instance made by the no-argument constructor.
     */
    private final Selector selector;

    PaintInstance()
    {
        this(null);
    }

    PaintInstance(Selector selector)
    {
        this.selector = selector;
    }
}
