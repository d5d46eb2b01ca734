package imaging;

import javax.xml.stream.Location;

/**
 * A position in an XML input, with the location of the input that included it; -1 stands for a
 * value that is not known.
 */
public class SourceLocation implements Location
{
    /**
     * The location of the input that included this one. It is null at the outermost document, so
     * following getContext ends there.
     */
    private final SourceLocation context;
    private final String publicId;
    private final String systemId;
    private final long charOffset;
    private final int line;
    private final int column;

    public SourceLocation(SourceLocation context, String publicId, String systemId, long charOffset, int line, int column)
    {
        this.context = context;
        this.publicId = publicId;
        this.systemId = systemId;
        this.charOffset = charOffset;
        this.line = line;
        this.column = column;
    }

    public SourceLocation getContext()
    {
        return context;
    }

    @Override
    public int getLineNumber()
    {
        return line;
    }

    @Override
    public int getColumnNumber()
    {
        return column;
    }

    @Override
    public int getCharacterOffset()
    {
        // The offset is held as a long but narrowed to int for the Location interface; -1 stays
        // -1.
        return (int) charOffset;
    }

    @Override
    public String getPublicId()
    {
        return publicId;
    }

    @Override
    public String getSystemId()
    {
        return systemId;
    }
}
