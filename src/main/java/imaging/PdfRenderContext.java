package imaging;

/**
 * Renders pages into a PDF file: each surface opens a page of its own size that takes the drawing
 * calls (getVisitor) until the surface is left, when the page is written; finish closes the file.
 */
public class PdfRenderContext
{
    private PdfDocument document;
    private ReversedStack pages = new ReversedStack();

    public PdfRenderContext(ByteSink stream, PdfWriterOptions options) throws Exception
    {
        document = new PdfDocument(stream, options);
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
        pages.push(document.addPage(page.getWidth(), page.getHeight()));
    }

    void popSettings() throws Exception
    {
        document.writePage((PdfPage2) pages.pop());
    }

    void finish() throws Exception
    {
        document.close();
    }
}
