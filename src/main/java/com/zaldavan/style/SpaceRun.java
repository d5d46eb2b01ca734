/*
 * A run of ordinary spaces stored as a count, clamped to 0..0x7FFF. It splits with childAt, joins
 * a following run with merge, and spreads per-space justification spacing through setSpacing. Its
 * width depends on needsJustify, whose answer is computed once and kept in element flags.
 */
package com.zaldavan.style;

import imaging.AlignMath;
import imaging.StringUtils2;

class SpaceRun extends LayoutElement {

  private short count = 1;
  private int spacing;
  /**
   * Pre-built strings of 0 to 9 spaces, so short runs need no new string.
   */
  private static String[] spaceCache = new String[10];

  static {
    for (int i = 0; i < spaceCache.length; i++) {
      spaceCache[i] = StringUtils2.repeat(' ', i);
    }
  }

  SpaceRun(int count) {
    setCount(count);
  }

  @Override
  int getTypeCode() {
    return 0x2A02;
  }

  @Override
  String getText() {
    return spacesOf(count);
  }

  static String spacesOf(int numSpaces) {
    return numSpaces < spaceCache.length
          ? spaceCache[numSpaces]
          : StringUtils2.repeat(' ', numSpaces);
  }

  @Override
  int length() {
    return count;
  }

  private void setCount(int count) {
    // Negative counts become 0 and counts above 0x7FFF are capped, so the short never overflows.
    if (count < 0) {
      this.count = 0;
    } else if (count > 0x7FFF) {
      this.count = 0x7FFF;
    } else {
      this.count = (short) count;
    }
  }

  @Override
  LayoutElement childAt(int offset) throws Exception {
    // The new run takes the first offset spaces and this run keeps the rest: for count 5 and
    // offset 2, the new run holds 2 and this one 3.
    SpaceRun result = new SpaceRun(offset);

    setCount(length() - offset);
    setSpacing(0);
    replaceNode(result);

    return result;
  }

  @Override
  boolean merge() throws Exception {
    if (!canMerge(0x800)) {
      return false;
    }

    // A merged count past 0x7FFF is capped by setCount.
    setCount(length() + getNextNode().length());

    removeNode();
    return true;
  }

  @Override
  int widthUpTo(int length) {
    // Width of one space after spacing, plus this run's per-space spacing and the edge spacing for
    // length.
    return getSettings().applySpacing(
          getSettings().getFontMetrics().getCharWidth(0x20), 1, false) + this.spacing
          + this.computeEdgeSpacing(length);
  }

  @Override
  int getMeasuredWidth() throws Exception {
    // Integer.MIN_VALUE marks an unmeasured run. Justified runs use the narrow width per space:
    // for example, 3 spaces of narrow width 250 give 750 before applySpacing.
    if (cachedLength == Integer.MIN_VALUE) {
      cachedLength = this.needsJustify()
            ? getSettings().applySpacing(
                  getSettings().getFontMetrics().getNarrowWidth()*this.length(),
                  this.length(),
                  true)
            : super.getMeasuredWidth();
    }

    return cachedLength;
  }

  @Override
  void setSpacing(int width) {
    this.spacing = width;
  }

  @Override
  int getExtraSpacing() {
    // Total extra spacing is the per-space spacing times the count, for example 30 × 3 = 90.
    return spacing*length();
  }

  @Override
  void resetSpacing() throws Exception {
    setSpacing(0);
    super.resetSpacing();
  }

  @Override
  LayoutElement copyInto(LayoutElement md) throws Exception {
    if (md == null) {
      md = new SpaceRun(length());
    }

    return super.copyInto(md);
  }

  boolean needsJustify() throws Exception {
    // Flag 0x200 records that the answer has been computed, and flag 0x400 holds it.
    if (!testFlag(0x200)) {
      // Because && binds tighter than ||, the language-bit test is paired only with the settings
      // check. The whole list of alternatives also needs a format, wide spacing and a proportional
      // font.
      setFlag(0x400, null != getFormat()
            && getProperties().isWideSpacing()
            && !getSettings().getFontMetrics().getFont().isFixedPitch()
            && (length() > 1
            || !this.isIsolated()
            || this.usesNamedRange()
            || isLastInLine()
            || FlagTable.hasBit16(getSettings().getLanguageId())
            && !getDocument().getContentModel().getSettings().suppressesJustify())
      );

      setFlag(0x200, true);
    }

    return this.testFlag(0x400);
  }

  boolean isLastInLine() throws Exception {
    return (getDocLayer().getEndItem() == this);
  }

  int setAlignFlags(int alignment) throws Exception {
    int result = 0;
    switch (alignment) {
    // Alignment 1 takes a quarter of the width, so 400 gives 100. Alignment 2 adjusts only an
    // isolated single space. Other alignments give 0.
    case 1:
      result = getMeasuredWidth() / 4;
      break;
    case 2:
      if (isIsolated()) {
        result = AlignMath.decimalAdjust(
              getMeasuredWidth(),
              getSettings().getFontMetrics().getDigitWidth(),
              getDocument().getContentModel().getSettings().snapToGrid);
      }
      break;
    default:
      break;
    }

    return result;
  }

  boolean isIsolated() throws Exception {
    LayoutElement prev = getPrevVisible();
    // Zero-width neighbours that are not space runs are skipped. The run is isolated when no space
    // run lies on either side after those are passed and it holds exactly one space.
    while (null != prev && prev.getTypeCode() != 0x2A02
          && prev.getMeasuredWidth() == 0) {
      prev = prev.getPrevVisible();
    }

    LayoutElement next = getNextVisible();
    while (null != next && next.getTypeCode() != 0x2A02
          && next.getMeasuredWidth() == 0) {
      next = next.getNextVisible();
    }

    boolean prevSpace = (null != prev && prev.getTypeCode() == 0x2A02);
    boolean nextSpace = (null != next && next.getTypeCode() == 0x2A02);

    return !prevSpace && !nextSpace && this.length() == 1;
  }
}
