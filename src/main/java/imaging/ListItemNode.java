package imaging;

/**
 * A list item of the tagged-content structure tree; its children are the item's label and body.
 */
public class ListItemNode extends StructNode {
}
