package imaging;

/**
 * A marked-content reference of the tagged-content structure tree: it stands for the marked span
 * of the page content with that id.
 */
public class ContentRefNode extends StructNode {
  /**
   * Fixed at construction; one node refers to one marked span.
   */
  final int id;

  public ContentRefNode(int id) {
    this.id = id;
  }
}
