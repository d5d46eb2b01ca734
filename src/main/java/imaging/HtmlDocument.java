package imaging;

/**
 * The HTML counterpart of TiffDocument: the stream goes to a MarkupWriter, then to a CssPageWriter,
 * and pages are laid out by an HtmlDocumentWriter that shares that page writer. The stream is the
 * caller's and is left open.
 */
public class HtmlDocument extends ContentVisitor
{
    public HtmlDocument(ByteSink stream, HtmlOptions options)
    {
        // The page writer made here is the one instance that is shared by the visitor and the
        // document writer.
        this(new CssPageWriter(new MarkupWriter(stream, false), options));
    }

    private HtmlDocument(CssPageWriter page)
    {
        // The same page writer goes to the base class and to the HtmlDocumentWriter, so both write
        // into one output.
        super(page, new HtmlDocumentWriter(page));
    }
}
