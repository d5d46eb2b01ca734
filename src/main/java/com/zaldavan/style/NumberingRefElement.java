/*
 * Document node that carries one integer, exposed both as value and, through the NumberingRef
 * methods, as ordinal; it reports node type 32 and passes its visitor result through finish.
 */
package com.zaldavan.style;

public class NumberingRefElement extends BookmarkElement implements NumberingRef {

  private int value;

  public NumberingRefElement(Document2 document, int value) {
    super(document);
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  /**
   * The ordinal pair reads and writes the same field as getValue and setValue.
   */
  @Override
  @Unstable
  @Deprecated
  public int getOrdinal() {
    return getValue();
  }

  @Override
  @Unstable
  @Deprecated
  public void setOrdinal(int value) {
    this.value = value;
  }

  @Override
  public int getNodeType() {
    return 32;
  }

  @Override
  public boolean accept(ElementVisitor visitor) throws Exception {
    return finish(visitor.visit(this));
  }
}
