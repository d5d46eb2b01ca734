package imaging;

/**
 * The structure tag of a document part; a TagVisitor brackets its content with startPart and
 * endPart.
 */
public class PartTag {
}
