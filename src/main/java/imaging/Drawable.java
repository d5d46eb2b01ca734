package imaging;

/**
 * Base of the drawing tree: each node knows the composite that holds it and is handed to a Visitor.
 */
public abstract class Drawable implements Cloneable {
  private CompositeNode parent;

  public abstract void accept(Visitor visitor) throws Exception;

  public CompositeNode getParent() {
    return this.parent;
  }

  /**
   * Package-private, so only code in this package attaches a node to a composite.
   */
  void setParent(CompositeNode parent) {
    this.parent = parent;
  }

  /**
   * A shallow clone: the parent and all field references are shared. Subclasses with mutable state
   * override this, as EncodedImage does for its transform.
   */
  public Drawable copy() {
    return (Drawable)cloneNode();
  }

  protected Object cloneNode() {
    try {
      return clone();
    } catch (CloneNotSupportedException e) {
      // Drawable implements Cloneable, so this is reached only if a subclass's clone refuses.
      throw new IllegalStateException(e);
    }
  }
}
