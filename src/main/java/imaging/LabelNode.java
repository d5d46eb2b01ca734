package imaging;

/**
 * The label (bullet or number) of a list item in the tagged-content structure tree.
 */
public class LabelNode extends StructNode {
}
