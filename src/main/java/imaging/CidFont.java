/*
 * Font descriptor that adds a /CIDSet stream when the encoder is not embedded and the document
 * reports compressed mode. The stream's reference goes into the descriptor entries, and the stream
 * body is built and written later, in writeExtra.
 */
package imaging;

class CidFont extends FontDescriptor
{
    private CidSetStream cidSet;

    CidFont(Document3 document, BaseFont font, FontWidths widths, FontEncoder encoder) throws Exception
    {
        super(document, font, widths);
        if (!encoder.isEmbedded() && document.isCompressed())
        {
            cidSet = new CidSetStream(document, encoder);
        }
     }

    @Override
    protected void writeEntries(PdfSerializer writer) throws Exception
    {
        super.writeEntries(writer);
        if (cidSet != null)
        {
            writer.writeNameValue("/CIDSet", cidSet.getReference());
        }
    }

    @Override
    protected void writeExtra(PdfSerializer writer) throws Exception
    {
        super.writeExtra(writer);
        if (cidSet != null)
        {
            // The bitmap is built only at write time, so it reflects the encoder's code map as it
            // stands at that moment.
            cidSet.buildCidSet();
            cidSet.write(writer);
        }
    }
}
