/*
 * A one-character filler run whose integer value is carried through copies. fromNode returns the
 * TabRun subclass for table-cell state owners, and otherwise a plain filler with value 0.
 */
package com.zaldavan.style;

class FillerRun extends LayoutElement {

  private int value = 0;

  static FillerRun fromNode(BaseLayoutEntity owner) {
    if (owner instanceof TableCellState) {
      return TabRun.fromNode((TableCellState)owner);
    } else {
      return new FillerRun();
    }
  }

  @Override
  int getTypeCode() {
    return 0x3203;
  }

  @Override
  int length() {
    return 1;
  }

  @Override
  String getText() {
    // Picks between two fixed characters by text direction.
    return isRtl() ? "\uf021" : "\uf022";
  }

  @Override
  int getValue() {
    return value;
  }

  @Override
  void setValue(int value) {
    this.value = value;
  }

  boolean isTab() {
    return false;
  }

  @Override
  LayoutElement copyInto(LayoutElement md) throws Exception {
    if (md == null) {
      md = new FillerRun();
    }

    // TabRun.copyInto passes its new run here, so tab runs keep their value too.
    md.setValue(getValue());
    return super.copyInto(md);
  }
}
