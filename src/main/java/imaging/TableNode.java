package imaging;

/**
 * A table of the tagged-content structure tree, with the alternative text given for it; its
 * children are the table's rows.
 */
public class TableNode extends StructNode {
  private final String altText;

  /**
   * altText may be null; it is kept and returned unchanged.
   */
  public TableNode(String altText) {
    this.altText = altText;
  }

  public String getAltText() {
    return altText;
  }
}
