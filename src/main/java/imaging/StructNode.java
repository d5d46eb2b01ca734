package imaging;

import java.util.ArrayList;

/**
 * An element of the tagged-content structure tree (table, list item, label, body, reference); its
 * children are kept in the order they were added.
 */
public abstract class StructNode {
  protected final ArrayList<StructNode> children = new ArrayList<StructNode>();

  public void add(StructNode child) {
    // The child is appended as given; adding the same node twice lists it twice.
    children.add(child);
  }
}
