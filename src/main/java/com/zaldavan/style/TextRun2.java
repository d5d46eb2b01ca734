/*
 * Besides splitting and merging, the run works out a spacing adjustment that getWidth adds. The
 * adjustment may add a quarter of em size plus character spacing before a kernable character pair,
 * or subtract the narrow width after a no-line-start character. A non-zero result is cached in
 * extras and a zero result in the trimmed flag.
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import imaging.Units;

/**
 * Run of stored text, type code 0x2401. The stored text keeps its case; caps mode only changes
 * what getText() returns, while length() always counts the stored text.
 */
class TextRun2 extends LayoutElement {

  private String text = "";

  TextRun2(String text) {
    this.text = text;
  }

  @Override
  int getTypeCode() {
    return 0x2401;
  }

  @Override
  int length() {
    return text.length();
  }

  @Override
  String getText() {
    return (null != getSettings() && 0 != getSettings().getCapsMode() ? text
          .toUpperCase() : text);
  }

  @Override
  int firstCharWidth() {
    // A two-bit field under mask 0x0C00 caches the result. 0 means not computed, so a computed 0
    // is recalculated on each call. The text needs at least one character.
    int res = getMaskedBits(0x0C00, 10);
    if (0 == res) {
      res = CharWidth.isAsciiSeparator(getText().charAt(0));
      setMaskedBits(0x0C00, 10, res);
    }

    return res;
  }

  @Override
  LayoutElement childAt(int offset) throws Exception {
    // For text "hello" and offset 2, the new run gets "he" at this run's level, and this run keeps
    // "llo".
    TextRun2 result
          = new TextRun2(getText().substring(0, 0 + offset));
    result.setLevel(getLevel());
    text = text.substring(offset, offset + (length() - offset));
    replaceNode(result);

    return result;
  }

  @Override
  boolean merge() throws Exception {
    if (!canMerge(0x400)) {
      return false;
    }

    // The next run's justify spacing is taken over before its text is appended and the run is
    // removed.
    if (getNextNode() instanceof TextRun2) {
      setJustifySpacing(((TextRun2)getNextNode()).justifySpacing());
    }

    this.text = StringUtils2.concatStrings(this.text, getNextNode().getText());
    removeNode();
    return true;
  }

  @Override
  int widthUpTo(int length) throws Exception {
    // A negative length counts from the end: for 5 characters, -1 selects index 4.
    if (length < 0) {
      length = getText().length() + length;
    }

    // Measures only the character at that index, then adds spacing and edge spacing.
    int base = getSettings().getFontMetrics().getCharWidth(getText().charAt(length));

    return getSettings().applySpacing(base, 1, false) + computeEdgeSpacing(length);
  }

  @Override
  int getWidth() throws Exception {
    return super.getWidth() + justifySpacing();
  }

  int justifySpacing() throws Exception {
    // A trimmed run is known to need no adjustment, and a stored justify value is reused before
    // anything is recomputed.
    if (isTrimmed()) {
      return 0;
    }

    if (hasExtras() && extras.hasJustify()) {
      return extras.getJustify();
    }

    int result = computeAdjust();
    if (0 == result) {
      setTrimmed(true);
    } else {
      ensureExtras();
      extras.setJustify(result);
    }

    return result;
  }

  void setJustifySpacing(int space) {
    // Zero marks the run trimmed. Integer.MIN_VALUE does not create extras but is written into
    // existing ones.
    if (0 == space) {
      setTrimmed(true);
    } else {
      setTrimmed(false);
      if (Integer.MIN_VALUE != space) {
        ensureExtras();
      }

      if (hasExtras()) {
        extras.setJustify(space);
      }
    }
  }

  private boolean isTrimmed() {
    return testFlag(0x200);
  }

  private void setTrimmed(boolean value) {
    setFlag(0x200, value);
  }

  @Override
  LayoutElement copyInto(LayoutElement referent) throws Exception {
    if (referent == null) {
      referent = new TextRun2(getText());
    }

    referent.setLevel(getLevel());
    return super.copyInto(referent);
  }

  private int computeAdjust() throws Exception {
    int result = 0;
    // Adds the leading space when a kernable pair is found, then subtracts the narrow width when
    // compression applies; both can apply.
    if (needsSpaceBefore()) {
      result += leadingSpace();
    }

    if (needsHyphenAfter()) {
      result -= trailingSpace();
    }

    return result;
  }

  private int leadingSpace() {
    // For example, if Units.toInt gives an em size of 1000 and char spacing is 20 without wide
    // spacing, numCols is 1020 and the result 255; wide spacing doubles the 20.
    int numCols = Units.toInt(getSettings().getFontMetrics().getEmSize())
          + (null != getFormat() && getProperties().isWideSpacing() ?
                getSettings().getCharSpacing() * 2 : getSettings().getCharSpacing());

    return numCols / 4;
  }

  private boolean needsSpaceBefore() throws Exception {
    if (!hasBreakContext()) {
      return false;
    }

    if (null == getDocLayer()) {
      return false;
    }

    LayoutElement prev = findPrevRecord();
    if (null == prev) {
      return false;
    }

    // No space is added when both this run and the previous record are subtype A.
    if (isSubtypeA() && prev.isSubtypeA()) {
      return false;
    }

    // Pairs this run's last character with the previous record's first character.
    char c1 = getText().charAt(getText().length() - 1);
    char c2 = prev.getText().charAt(0);

    return isKernable(c1, c2,
          getParagraphFormat().isAutoSpaceDE(),
          getParagraphFormat().isAutoSpaceDN());
  }

  private int trailingSpace() {
    return getSettings().getFontMetrics().getNarrowWidth();
  }

  private boolean needsHyphenAfter() throws Exception {
    // Needs compression allowed, break-aware properties and a non-zero characterSpacingControl.
    if (!getSettings().allowsCompression() || !hasBreakContext()) {
      return false;
    }

    if (0 == getDocument().getContentModel().getSettings().characterSpacingControl) {
      return false;
    }

    char c1 = getText().charAt(getText().length() - 1);
    if (!CharWidth.isNoLineStart(c1)) {
      return false;
    }

    // Characters no wider than the narrow width have nothing to remove.
    if (getSettings().getFontMetrics().getCharWidth(c1) <= getSettings().getFontMetrics().getNarrowWidth()) {
      return false;
    }

    LayoutElement prev = findPrevRecord();
    if (null == prev) {
      return false;
    }

    char c2 = prev.getText().charAt(0);
    return CharWidth.isNoLineStart(c2) || CharWidth.isOpenBracket(c2);
  }

  private boolean hasBreakContext() {
    return (null != getFormat() && getProperties().isBreakAware());
  }

  private static boolean isKernable(char c1, char c2,
        boolean mirrors1il, boolean mirrorsAB) {
    // With both auto-space flags off, no pair is kernable.
    if (!mirrors1il && !mirrorsAB) {
      return false;
    }

    if (CharWidth.isKernBlocker(c1) || CharWidth.isKernBlocker(c2)) {
      return false;
    }

    // at least one of the two characters must be latin
    if (!CharWidth.isLatin(c1) && !CharWidth.isLatin(c2)) {
      return false;
    }

    char latin = CharWidth.isLatin(c1)
          ? c1
          : c2;

    char other = (c1 == latin
          ? c2
          : c1);

    // The non-Latin character is tested against class A when the first flag is on and against
    // class B when the second is. For example, Latin c1 and c2 in class B with only the second
    // flag on gives true.
    if (mirrors1il && CharWidth.isKernClassA(other)) {
      return true;
    }

    if (mirrorsAB && CharWidth.isKernClassB(other)) {
      return true;
    }

    return false;
  }
}
