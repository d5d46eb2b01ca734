package imaging;

/**
 * A composite that carries property flags besides its drawables: adding an Integer ors it into the
 * flags, adding a Drawable makes it a child. Visiting it visits its children in order.
 */
public class PropertyBag extends CompositeNode {
  private int flags;

  public void add(Integer flag) {
    // Flags only accumulate; adding never clears a bit.
    flags |= flag.intValue();
  }
}
