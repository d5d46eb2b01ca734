/*
 * Strategy for what a LayoutItem lays out: create picks the subclass from the node type, and
 * subclasses report size, placement and text. Subclasses share the packed width/height pair in
 * cachedSize, and resolveSize replaces it once from the attached item's measured shape.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.FloatPairBits;

abstract class LeafContent {

  protected LayoutItem item;
  protected long cachedSize = 0;

  static LeafContent create(BookmarkElement node)
        throws Exception {
    LeafContent result;

    // Types 17 and 18 are containers: VML ones get TextContent and others BoxContent. Type 33 is a
    // formula paragraph. Any other type throws IllegalStateException.
    switch (node.getNodeType()) {
      case 17:
      case 18: {
        if (((Container)node).getMarkupLanguage() == ShapeMarkupLanguage.VML) {
          result = new TextContent((Container)node);
        } else {
          result = new BoxContent((Container)node);
        }
        break;
      }

      case 33: {
        result = new ShapeContent((Paragraph)node);
        break;
      }

      default:
        throw new IllegalStateException("Unexpected node type.");
    }


    return result;
  }

  abstract void attach(LayoutItem item);

  abstract double getMaxWidth() throws Exception;

  abstract double getMinWidth() throws Exception;

  abstract BookmarkElement getNode();

  abstract boolean isBlock() throws Exception;

  abstract boolean isInline();

  abstract boolean isPlaceholder() throws Exception;

  abstract boolean isFloating();

  abstract String getText();

  abstract boolean isVisible();

  abstract boolean isSpacer();

  abstract boolean isFixed();

  boolean isAnchored() {
    return false;
  }

  // Takes the size from the attached item once, then releases the item.
  protected void resolveSize() {
    // Bounds are taken only when an item is attached and has an owner link; otherwise the size set
    // by the constructor stays.
    if (null != item && item.hasOwnerLink()) {
      cachedSize = StateOp.createShape(item).getBounds().getSize();
      // For a rotated block the halves are swapped, so width and height trade places.
      if (this.hasScaledTransform()) {
        cachedSize = FloatPairBits.packFloats(
              FloatPairBits.highFloat(cachedSize),
              FloatPairBits.lowFloat(cachedSize));
      }
    }

    // Clearing the item makes every later call a no-op, which keeps the first result.
    item = null;
  }

  boolean hasScaledTransform() {
    Container block = Cast.as(getNode(), Container.class);
    if (null == block) {
      return false;
    }

    if (!block.isBlockDisplay()) {
      return false;
    }

    // Only block-display containers with a non-zero rotation count.
    return NodeTypes.getRotation(getNode()) != 0.0f;
  }
}
