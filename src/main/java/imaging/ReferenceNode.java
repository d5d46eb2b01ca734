package imaging;

/**
 * A reference of the tagged-content structure tree: it stands for a document object (kind 0 or
 * 2 for the two kinds of container, 1 for a drawing) by its id; the object's content is added as
 * its children.
 */
public class ReferenceNode extends StructNode {
  /**
   * Only 0, 1 and 2 are described; nothing here checks the value.
   */
  final int kind;
  final int id;

  public ReferenceNode(int kind, int id) {
    this.kind = kind;
    this.id = id;
  }
}
