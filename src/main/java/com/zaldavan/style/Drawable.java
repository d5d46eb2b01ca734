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

  @Override
  public boolean accept(ElementVisitor visitor) throws Exception {
    return finish(visitor.visit(this));
  }
}
