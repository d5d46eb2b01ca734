/*
 * A zero-length, collapsed layout element tied to a Frame, optionally paired with a matching
 * break. Its kind comes from the frame's getSdtType, and only the check-box kind reports a value,
 * read from the frame's check-box properties.
 */
package com.zaldavan.style;

class SectionBreak2 extends ValueNode {

  private int state;
  private Frame section;
  private SectionBreak2 pairedBreak;

  SectionBreak2(Frame section) {
    super(0);
    this.section = section;
  }

  @Override
  int length() {
    return 0;
  }

  @Override
  boolean isCollapsed() {
    return true;
  }

  @Override
  LayoutElement copyInto(LayoutElement referent) throws Exception {
    // Copies only the state; the copy's pairedBreak stays unset.
    if (null == referent) {
      referent = new SectionBreak2(section);
    }

    ((SectionBreak2)referent).state = state;
    return super.copyInto(referent);
  }

  @Override
  LayoutElement getPaired() {
    return pairedBreak;
  }

  @Override
  void setPaired(LayoutElement el) {
    // State 0x02 marks an unpaired break and 0x03 a paired one; the link is then set on both
    // breaks.
    if (null == el) {
      state = 0x02;
    } else {
      state = 0x03;
      pairedBreak = (SectionBreak2)el;
      ((SectionBreak2)el).pairedBreak = this;
    }
  }

  @Override
  int getState() {
    return state;
  }

  @Override
  int getKind() {
    return kindOf(getFrame().getSdtType());
  }

  /** The check box state, 1 checked or 0; only a check box (kind 1) holds a value. */
  @Override
  int getValue() throws Exception {
    return isActive() ? 1 : 0;
  }

  @Override
  boolean hasValue() {
    return getKind() == 0x01;
  }

  @Override
  boolean isActive() throws Exception {
    // The cast is reached only for kind 1, where the frame's properties are expected to be
    // CheckBoxProperties.
    return getKind() == 0x01
          && ((CheckBoxProperties)section.getSdtProperties())
                .isChecked();
  }

  Frame getFrame() {
    return section;
  }

  static int kindOf(int associatedTextNodeType) {
    // Frame types 4 and 5 give kind 2, types 11 and 12 give kind 0, and type 13 gives kind 1
    // (check box); anything else gives 255.
    switch (associatedTextNodeType) {
      case 4: // fall through
      case 5:
        return 0x02;
      case 11: // fall through
      case 12:
        return 0x0;
      case 13:
        return 0x01;
    }

    return 255;
  }
}
