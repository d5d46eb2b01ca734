package imaging;

/**
 * A shading pattern: its dictionary names the pattern type and ends with the pattern matrix.
 */
abstract class ShadingBase extends ShadingResource
{
    protected ShadingBase(Document3 doc)
    {
        super(doc);
    }

    void writeShadingEntries(PdfSerializer writer) throws Exception
    {
        writer.writeNameValue("/Type", "/Pattern");
        // The subclass's type number is written as is.
        writer.writeNameInt("/PatternType", this.getShadingType());
    }

    void writeTrailer(PdfSerializer writer) throws Exception
    {
        // Called last, so /Matrix ends the dictionary.
        writer.writeNameMatrix("/Matrix", this.getMatrix());
    }

    protected abstract int getShadingType();

    protected abstract Matrix getMatrix();
}
