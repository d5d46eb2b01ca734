package com.zaldavan.style;

/**
 * The note separator (character 3 of a note separator story) in the layout, type 0x241C
 * (NoteSeparator in FieldTypes).
 */
class SeparatorElement extends LayoutElement {

  @Override
  int getTypeCode() {
    return 0x241C;
  }

  @Override
  LayoutElement copyInto(LayoutElement md) throws Exception {
    // A null target becomes a new SeparatorElement, so the copy keeps type 0x241C; the base copies
    // the rest.
    if (md == null) {
      md = new SeparatorElement();
    }

    return super.copyInto(md);
  }
}
