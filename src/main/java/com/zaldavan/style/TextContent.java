/*
 * Content for a VML container: its size starts from the node's packed extent, and most traits are
 * read straight from the node. attach keeps only an item that is outside any chain, so only such
 * items get resolveSize's measured bounds.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;

class TextContent extends LeafContent {

  private Container node;

  TextContent(Container textNode) {
    this.node = textNode;
    cachedSize = textNode.getPackedExtent();
  }

  @Override
  void attach(LayoutItem item) {
    // An item with a previous or next link keeps the node's extent as its size.
    boolean hasCont = null != item.getNext()
                            || null != item.getPrevious();
    if (!hasCont) {
      this.item = item;
    }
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
    return node.isBlockDisplay();
  }

  @Override
  boolean isInline() {
    return node.isInline();
  }

  @Override
  boolean isPlaceholder() throws Exception {
    // Only type 18 nodes are checked, so the Block cast is reached only for them.
    return node.getNodeType() == 18
          && ((Block)node).isPlaceholder();
  }

  @Override
  boolean isFloating() {
    return node.isFloatingShape();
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
    return node.isSpecial();
  }

  @Override
  boolean isFixed() {
    return false;
  }

  @Override
  boolean isAnchored() {
    return node.isAnchoredShape();
  }
}
