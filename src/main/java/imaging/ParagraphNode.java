package imaging;

/**
 * A paragraph of the tagged-content structure tree, with the style kind it was made from; its
 * children are its runs and references.
 */
public class ParagraphNode extends StructNode {
  /**
   * Set once at construction and never changed.
   */
  private final int kind;

  public ParagraphNode(int kind) {
    this.kind = kind;
  }

  public int getKind() {
    return kind;
  }
}
