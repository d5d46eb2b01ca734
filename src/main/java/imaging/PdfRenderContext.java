package imaging;

/**
 * Renders pages into a PDF file: each surface opens a page of its own size that takes the drawing
 * calls (getVisitor) until the surface is left, when the page is written; finish closes the file.
 */
public class PdfRenderContext
{
    private PdfDocument document;
    private PdfWriterOptions options;
    private ReversedStack pages = new ReversedStack();
    private FormFieldRenderer renderer = new FormFieldRenderer();

    public PdfRenderContext(ByteSink stream, PdfWriterOptions options) throws Exception
    {
        this.options = options;
        document = new PdfDocument(stream, options);
    }

    PdfWriterOptions getOptions()
    {
        return options;
    }

    /** Draws the form elements that the page has no operator of its own for. */
    FormFieldRenderer getRenderer()
    {
        return renderer;
    }

    public PdfDocument getDocument()
    {
        return document;
    }

    /** The page being drawn, the innermost open surface. */
    PdfPage2 getVisitor()
    {
        return (PdfPage2) pages.peek();
    }

    void pushSettings(Surface page) throws Exception
    {
        // A surface begun inside another opens a new page on top. Calls go to the outer page again
        // once the inner one is popped.
        pages.push(document.addPage(page.getWidth(), page.getHeight()));
    }

    void popSettings() throws Exception
    {
        // Nested pages are written innermost first, while the page tree keeps the order they were
        // opened.
        document.writePage((PdfPage2) pages.pop());
    }

    void finish() throws Exception
    {
        // Pages whose surface was never left are not written.
        document.close();
    }
}
