package imaging;

/**
 * A page annotation that resolves its target against the document's named destinations when it is
 * written.
 */
interface AnnotationItem
{
    /**
     * Called at write time, so destinations must already hold every name the target can refer to.
     */
    void writeWithDestinations(PdfSerializer writer, FontCache destinations) throws Exception;
}
