/*
 * Writes a structure element dictionary with a type, a parent reference, optional alternate text
 * and its kids, all inside writeHeader.
 */
package imaging;

class StructElement3 extends StructElement
{
    private String structType;
    private StructElement parent;
    private String altText;

    public StructElement3(Document3 doc, String structType)
    {
        // The default alt text is empty, so no /Alt entry is written.
        this(doc, structType, "");
    }

    public StructElement3(Document3 doc, String structType, String altText)
    {
        super(doc);
        this.structType = structType;
        this.altText = altText;
    }

    @Override
    protected void writeHeader(PdfSerializer writer) throws Exception
    {
        writer.beginDict();
        writer.writeNameValue("/Type", "/StructElem");
        writer.writeNameValue("/S", this.structType);
        // setParent must be called before writing; with a null parent this line throws.
        writer.writeNameValue("/P", this.parent.getReference());
        if (Checks.hasText(this.altText))
        {
            writer.writeNameTextLine("/Alt", this.altText);
        }
        this.writeKidsArray(writer);
        writer.endDict();
    }

    @Override
    protected void writeFooter(PdfSerializer writer)
    {

    }

    public void setParent(StructElement value)
    {
        this.parent = value;
    }
}
