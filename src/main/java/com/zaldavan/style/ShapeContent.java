/*
 * Formula content for a paragraph node: the constructor builds layout metrics with
 * OfficeMathVisitor and packs the bounds' width (low half) and height (high half). It is always
 * block, never visible, has empty text, and does not keep the attached item, so its size comes
 * only from the metrics.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;

class ShapeContent extends LeafContent {

  private LayoutBox metrics;
  private Paragraph source;

  ShapeContent(Paragraph source) throws Exception {
    this.source = source;
    this.metrics = new OfficeMathVisitor().buildFormula(this.source);
    this.cachedSize = FloatPairBits.packFloats(
          metrics.bounds.getWidth(), metrics.bounds.getHeight());
  }

  @Override
  void attach(LayoutItem item) {
    // Repacks the size from the metrics; the item itself is not stored.
    if (null != metrics) {
      this.cachedSize = FloatPairBits.packFloats(
            metrics.bounds.getWidth(), metrics.bounds.getHeight());
    }
  }

  @Override
  double getMaxWidth() {
    // The high half is the bounds height, which LayoutItem uses as its effective height.
    return FloatPairBits.highFloat(cachedSize);
  }

  @Override
  double getMinWidth() {
    return FloatPairBits.lowFloat(cachedSize);
  }

  @Override
  BookmarkElement getNode() {
    return source;
  }

  @Override
  boolean isBlock() {
    return true;
  }

  @Override
  boolean isInline() {
    return false;
  }

  @Override
  boolean isPlaceholder() {
    return false;
  }

  @Override
  boolean isFloating() {
    return false;
  }

  @Override
  String getText() {
    return "";
  }

  @Override
  boolean isVisible() {
    return false;
  }

  @Override
  boolean isSpacer() {
    return false;
  }

  @Override
  boolean isFixed() {
    return false;
  }

  LayoutBox getMetrics() {
    return metrics;
  }
}
