package imaging;

/**
 * The body of a list item in the tagged-content structure tree: the item's content after its label.
 */
public class BodyNode extends StructNode {
}
