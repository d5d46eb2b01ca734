package imaging;

/**
 * Base for drawable items; the kind is fixed when the object is built. copy() is a shallow
 * Object.clone, so any mutable fields end up shared with the copy.
 */
public abstract class Drawable3 implements Cloneable
{
    private int kind;

    protected Drawable3(int _kind)
    {
        kind = _kind;
    }

    /**
     * The empty drawable is a brush filled with fully transparent colour, not null.
     */
    public static Drawable3 createEmpty()
    {
        return new ColorBrush(ArgbColor.TRANSPARENT);
    }

    public Drawable3 copy()
    {
        return (Drawable3)cloneSafely();
    }

    public int getKind()
    {
        return kind;
    }

    public boolean isComposite()
    {
        return false;
    }

    /**
     * True when the drawable paints nothing; only a brush of fully transparent colour does.
     */
    public boolean isEmpty()
    {
        return this instanceof ColorBrush && ((ColorBrush)this).getColor().alpha() == 0;
    }

    public abstract void render(StreamFilter2 events) throws Exception;

    //
    // Allowed since we know that this is a cloneable type (unsafe for the general case)
    //
    protected Object cloneSafely()
    {
        try
        {
            return clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new IllegalStateException(e); // should never happen
        }
    }
}
