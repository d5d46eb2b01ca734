package imaging;

/**
 * A list element of the tagged-content structure tree. A nested list added to it knows this list
 * as its parent; a list added anywhere else has no parent.
 */
public class ListNode extends StructNode {
  private StructNode parent;

  public StructNode getParent() {
    return parent;
  }

  @Override
  public void add(StructNode child) {
    super.add(child);
    // Only nested lists get a parent link; adding a list to another ListNode overwrites its
    // earlier link.
    if (child instanceof ListNode)
      ((ListNode) child).parent = this;
  }
}
