package com.zaldavan.style;

import imaging.Cast;
import imaging.ReversedStack;

/**
 * Keeps one shift state per open element so vertical-align can pass down to nested text.
 */
class BaselineShifter {
  private ReversedStack shiftStack = new ReversedStack();

  void pushShift(ElementEntry entry) {
    String name = entry.element.getLocalName();
    boolean superscript = "sup".equals(name) || "sub".equals(name);
    ShiftState lastShift = (this.shiftStack.getCount() > 0) ? (ShiftState) this.shiftStack.peek() : null;
    // vertical-align of the current element, else the one of the enclosing state
    PropertyApplier handler = Cast.cast(entry.getRuleSet().getDeclaration("vertical-align"), PropertyApplier.class);
    PropertyMatcher baselineShift = (handler != null) ? handler.getMatcher() : null;
    if (baselineShift == null && lastShift != null)
      baselineShift = lastShift.getBaseline();
    // shift should be sub or sup script or ends in the stack that already has one
    boolean baseline = superscript || (lastShift != null && lastShift.getBaseline() != null && lastShift.isInherited() && !entry.marked);
    ShiftState shiftState = new ShiftState(superscript, baseline, baselineShift);
    this.shiftStack.push(shiftState);
  }

  void popShift() {
    this.shiftStack.pop();
  }

  /**
   * Applies the inherited shift only to states that are not sup or sub themselves.
   */
  void shiftText(CharacterFormat info) throws Exception {
    // nothing to shift when the stack is empty
    if (this.shiftStack.getCount() == 0)
      return;
    ShiftState currentStyle = (ShiftState) this.shiftStack.peek();
    // if inherited baseline then shift the baseline of the current state
    if (currentStyle.getBaseline() != null && currentStyle.isInherited() && !currentStyle.isSuperscript()) {
      VerticalAlignHandler handler = new VerticalAlignHandler();
      handler.apply(currentStyle.getBaseline(), info);
    }
  }
}
