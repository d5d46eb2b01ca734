package imaging;

/**
 * A PDF object that writes itself to the serializer, alone or within a write context.
 */
interface PdfWritable
{
    /**
     * Writes the object alone, outside any write context.
     */
    void write(PdfSerializer writer) throws Exception;

    void write(PdfSerializer writer, WriteContext context) throws Exception;
}
