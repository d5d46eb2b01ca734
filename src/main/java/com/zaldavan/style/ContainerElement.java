/*
 * Wraps a floating layout as an image element whose traversal walks the chain of sibling layouts,
 * rendering each as a frame node between the handler's visit and leave. The constructor may seed x
 * and y from the size of a matching annotation. Once setDepth stores a nonzero source index, getX
 * and getY translate the node's location by that index instead of using the inherited position.
 * When the first grid needs clipping, traversal collects a horizontal span across the chain and,
 * at a last sibling that runs past its parent, stores padded clip bounds.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.PackedPoint;
import imaging.Rect;
import imaging.Units;

final class ContainerElement extends ImageElement2
{
   /**
    * Zero means the inherited position is used; only setDepth changes it.
    */
   private int sourceIndex = 0;

   ContainerElement(DocumentPart part) throws Exception
   {
      super(part);
      FloatingLayout layout = (FloatingLayout)part;
      if (TreeNavigator.isPositioned(layout)) {
         // A parent of type 16 supplies its tops list; otherwise the part's table row supplies its
         // bottoms list.
         ItemList2 annotations = part.getParent().getType() == 16 ? ((GridNode)part.getParent()).getOrCreateTops(false) : part.findTableRow().getOrCreateBottoms(false);
         if (annotations != null) {
            LayoutElement2 annotation = annotations.findAnnotation(layout.getFrame().getSection());
            if (annotation != null) {
               // The annotation's width and height become this element's x and y.
               this.setX((float)annotation.getBounds().getWidth());
               this.setY(annotation.getBounds().getHeight());
            }
         }
      }

   }

   @Override
   float getX() throws Exception
   {
      if (this.sourceIndex == 0) {
         return super.getX();
      } else {
         return Units.twipsToPixels(PackedPoint.getX(DocumentPart.translateLocation(this.node, 0L, this.sourceIndex, true, false)));
      }
   }

   @Override
   float getY() throws Exception
   {
      if (this.sourceIndex == 0) {
         return super.getY();
      } else {
         long location = DocumentPart.translateLocation(this.node, 0L, this.sourceIndex, true, false);
         // The layout's vertical offset is subtracted before converting to pixels.
         return Units.twipsToPixels(PackedPoint.getY(location) - ((FloatingLayout)this.node).getVerticalOffset());
      }
   }

   @Override
   void accept(RenderHandler handler) throws Exception
   {
      handler.visit(this);
      boolean done = false;
      // nextSibling serves as the loop cursor and starts at this element's own node, so the first
      // frame rendered is this layout itself.
      this.nextSibling = this.node;
      boolean clip = GridMath.needsClip(((FloatingLayout)this.node).getFirstGridNode());
      int left = Integer.MAX_VALUE;
      int right = Integer.MIN_VALUE;
      int top = this.nextSibling.getY();
      // Bounds start empty and stay empty unless the overflow case below sets them.
      this.setBounds(Bounds.EMPTY);

      while(!done && this.nextSibling != null) {
         (new FrameNode(this.nextSibling)).accept(handler);
         // The walk ends after a layout whose frame is its source's last row and which reports
         // isEnd, or when the sibling chain runs out.
         done = ((FloatingLayout)this.nextSibling).getFrame() == ((FloatingLayout)this.nextSibling).getSource().getLastRow() && ((FloatingLayout)this.nextSibling).isEnd();
         if (clip) {
            FloatingLayout current = (FloatingLayout)this.nextSibling;
            GridNode grid = current.getFirstGridNode();
            GridNode linkedGrid = (GridNode)current.getLastChild();
            // Each layout widens the span by half the grid padding on its side; because the bounds
            // start at MAX_VALUE and MIN_VALUE, the first layout sets both.
            left = Math.min(left, grid.getX() - GridMath.getPadding(grid.getBlock(), 1) / 2);
            right = Math.max(right, linkedGrid.getRight() + GridMath.getPadding(linkedGrid.getBlock(), 2) / 2);
            // Clip bounds are set only at the last sibling, and only when its absolute y plus
            // height passes the parent's bottom.
            if (this.nextSibling.getNextSibling() == null && PackedPoint.getY(current.getAbsolutePosition()) + current.getHeight() > current.getParent().getBottom()) {
               Bounds clipBounds = Units.rectToPixels(Rect.fromLTRB(left, top, right, current.getBottom() - current.getFirstGridNode().getDepth() + current.getVerticalOffset()));
               // Grows the pixel rectangle by one on each side, so x 10 with width 50 becomes x 9
               // with width 52.
               this.setBounds(new Bounds(clipBounds.getX() - 1.0F, clipBounds.getY() - 1.0F, clipBounds.getWidth() + 2.0F, clipBounds.getHeight() + 2.0F));
            }
         }

         this.nextSibling = this.nextSibling.getNextSibling();
      }

      handler.leave(this);
   }

   /**
    * Packs the paired layout's x and y into a single long.
    */
   static long packedRange(FloatingLayout layout) throws Exception
   {
      FloatingLayout paired = layout.getPaired();
      return PackedPoint.pack(paired.getX(), paired.getY());
   }

   String getKey()
   {
      return ((FloatingLayout)this.node).getSource().getLayoutRoot().getHeight().getName();
   }

   /**
    * Stores the source index that getX and getY translate by; zero restores the inherited
    * position.
    */
   void setDepth(int sourceIndex)
   {
      this.sourceIndex = sourceIndex;
   }
}
