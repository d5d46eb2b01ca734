package imaging;

/**
 * A table row of the tagged-content structure tree; its children are the row's cells.
 */
public class RowNode extends StructNode {
}
