package com.zaldavan.style;

import imaging.Bounds;
import imaging.Rect;
import imaging.Units;

/**
 * Render element of one grid cell of a frame. Its grid is the cell itself unless another one is
 * given, as for the extra inline element that a cell renders after itself.
 */
class XObjectElement extends ImageElement2
{
   /**
    * Compared by identity with node. Being the same object marks the cell's own element, and
    * isMarkup and getKind both rely on that.
    */
   private final GridNode grid;

   XObjectElement(GridNode node)
   {
      // A cell's own element has node and grid as one object, so getKind gives 0 to 3 and isMarkup
      // can be true.
      this(node, node);
   }

   XObjectElement(GridNode node, GridNode grid)
   {
      super(node);
      this.grid = grid;
   }

   GridNode getGrid()
   {
      return grid;
   }

   /** A hidden cell paints neither shading nor turned text. */
   boolean hasGraphicsState()
   {
      return !grid.isHidden();
   }

   /**
    * The element draws its cell's borders when it leaves: a visible cell's own element does, the
    * extra element that renders a merge's first cell in its last cell's box does not (that cell
    * drew them).
    */
   boolean isMarkup()
   {
      // This is an identity check, not equals. The extra element has its own node but draws from
      // another cell's grid.
      return node == grid && hasGraphicsState();
   }

   /** The cell shading, as the cell's own drawing builds it. */
   BackgroundInfo getGraphicsState() throws Exception
   {
      return ShapeBuilder3.buildOutline(grid.getBlock().getModel().getShading());
   }

   /** The box the shading fills: the cell less half its side borders and its top border. */
   Bounds getFeatureBounds() throws Exception
   {
      return GridMath.buildBox(grid);
   }

   /** The content area of the cell, inside its margins; patterns drawn in the cell are cut to it. */
   Bounds getViewport() throws Exception
   {
      return GridMath.buildPadded(grid, true);
   }

   /** The cell's text is turned (alignments 1, 3 and 5 rotate it, as GridNode.buildTransform does). */
   boolean hasMarker() throws Exception
   {
      switch (grid.getBlock().getModel().getAlignment())
      {
         case 1:
         case 3:
         case 5:
            return true;
         default:
            return false;
      }
   }

   /** The cell's vertical merge kind (GridView.getDirection): 0 none, 1 the first cell, others continue one. */
   int getMode()
   {
      return grid.getView().getDirection();
   }

   /**
    * The element's kind for the structure it is tagged in: 0 a hidden cell (the row's end mark),
    * 1 a plain cell, 2 the first cell of a vertical merge, 3 a cell that continues one, 4 the
    * extra element that renders a merge's first cell in its last cell's box.
    */
   int getKind()
   {
      // Checked first, so the extra element is kind 4 even when its grid is hidden or in a merge.
      if (node != grid)
         return 4;
      if (grid.isHidden())
         return 0;
      switch (getMode())
      {
         case 0:
            return 1;
         case 1:
            return 2;
         default:
            return 3;
      }
   }

   /** The cell's box in its row, in points. */
   static Bounds boundsOf(GridNode run) throws Exception
   {
      return Units.toBounds(new Rect(run.getX(), run.getY(), run.getWidth(), run.getHeight()));
   }

   /**
    * One side of the cell's border (BorderSet side index); with a floor format given, the
    * stronger of the two.
    */
   static LineFormat2 edgeOf(GridNode run, int side, LineFormat2 floor) throws Exception
   {
      BorderSet borders = run.getBlock().getModel().getBorders();
      // A model without a border set passes null instead of one of its sides.
      LineFormat2 edge = ShapeBuilder3.buildMargins(null == borders ? null : borders.getSide(side));
      return LineFormat2.choose(edge, floor);
   }

   /**
    * Visits this element, then the cell's content, then leaves it.
    * @param handler  the visitor to notify
    */
   @Override
   void accept(RenderHandler handler) throws Exception
   {
      handler.visit(this);
      // The children come from node, not grid, so the extra element walks the content of the node
      // it was made for.
      acceptChain(handler, ((GridNode) node).getFirstChild());
      handler.leave(this);
   }
}
