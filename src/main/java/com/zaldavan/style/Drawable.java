package com.zaldavan.style;

/**
 * Element whose node type is always 24. Its flag can be changed only from within this package.
 */
public class Drawable extends LinkedElement {

  private boolean flag;

  Drawable(
      Document2 parent,
      BorderProperties properties,
      int createdOnVersion,
      boolean flag) {

    super(parent, '\u0015', properties, createdOnVersion);

    this.flag = flag;
  }

  @Override
  public int getNodeType() {
    // Type checks and visitors rely on this fixed value.
    return 24;
  }

  public boolean getFlag() {
    return flag;
  }

  void setFlag(boolean flag) {
    this.flag = flag;
  }

  /**
   * Whether the field ends here for good: a locked field keeps the result it has, so nothing is
   * read to refresh it.
   */
  boolean isTerminal() {
    return isLocked();
  }

  @Override
  public boolean accept(ElementVisitor visitor) throws Exception {
    return finish(visitor.visit(this));
  }
}
