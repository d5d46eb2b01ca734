/*
 * Supplies size and traits of a non-VML container (node type 17 or 18) to a LayoutItem. The
 * width/height pair starts from the container's own size. After attach stores the item, the first
 * width query runs resolveSize, which may replace that pair with measured bounds.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;

class BoxContent extends LeafContent {

  private Container node;

  BoxContent(Container containerNode) {
    this.node = containerNode;
    // The low half holds the width and the high half the height; getMinWidth and getMaxWidth read
    // these halves.
    this.cachedSize = FloatPairBits.packFloats(
          (float)containerNode.getWidth(), (float)containerNode.getHeight());
  }

  @Override
  void attach(LayoutItem item) {
    this.item = item;
  }

  @Override
  double getMinWidth() {
    resolveSize();
    return FloatPairBits.lowFloat(cachedSize);
  }

  @Override
  double getMaxWidth() {
    resolveSize();
    return FloatPairBits.highFloat(cachedSize);
  }

  @Override
  BookmarkElement getNode() {
    return node;
  }

  @Override
  boolean isBlock() {
    return (0 == node.getWrapType());
  }

  @Override
  boolean isInline() {
    return false;
  }

  @Override
  boolean isPlaceholder() throws Exception {
    // Assumes the node is a Block; any other container makes this cast throw ClassCastException.
    return ((Block)node).isPlaceholder();
  }

  @Override
  boolean isFloating() {
    return false;
  }

  @Override
  String getText() {
    return node.getDescription();
  }

  @Override
  boolean isVisible() {
    return node.isDisplayed();
  }

  @Override
  boolean isSpacer() {
    return false;
  }

  @Override
  boolean isFixed() {
    return true;
  }
}
