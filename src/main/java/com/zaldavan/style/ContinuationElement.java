package com.zaldavan.style;

/**
 * The note continuation separator (character 4 of a note separator story) in the layout, type
 * 0x241D (NoteContinuationSeparator in FieldTypes).
 */
class ContinuationElement extends LayoutElement {

  @Override
  int getTypeCode() {
    return 0x241D;
  }

  @Override
  LayoutElement copyInto(LayoutElement md) throws Exception {
    // A null target gets a new ContinuationElement, so the copy keeps type 0x241D.
    if (md == null) {
      md = new ContinuationElement();
    }

    return super.copyInto(md);
  }
}
