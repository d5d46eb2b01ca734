package imaging;

/**
 * A table cell of the tagged-content structure tree; its children are the cell's content.
 */
public class CellNode extends StructNode {
}
