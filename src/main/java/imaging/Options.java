package imaging;

/**
 * What a template is read from: the cursor over the characters of the document.
 */
public class Options
{
    /**
     * The cursor the template's characters are read from, set once at construction.
     */
    private CursorSource source;

    public Options(CursorSource source)
    {
        this.source = source;
    }

    CursorSource getSource()
    {
        return source;
    }
}
