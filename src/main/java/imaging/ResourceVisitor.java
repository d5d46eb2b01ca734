package imaging;

/**
 * Called for each resource file (image, font, style sheet) that an export writes beside the
 * document; the visitor may give the file another name or URI, or its own output stream.
 */
public interface ResourceVisitor
{
    /**
     * Declared to throw Exception, so failures in a visitor's own stream pass out to the caller.
     */
    void visit(ResourceFile file) throws Exception;
}
