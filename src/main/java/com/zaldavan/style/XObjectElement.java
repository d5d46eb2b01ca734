package com.zaldavan.style;

/**
 * Render element of one grid cell of a frame. Its grid is the cell itself unless another one is
 * given, as for the extra inline element that a cell renders after itself.
 */
class XObjectElement extends ImageElement2
{
   private final GridNode grid;

   XObjectElement(GridNode node)
   {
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

   /**
    * Visits this element, then the cell's content, then leaves it.
    * @param handler  the visitor to notify
    */
   @Override
   void accept(RenderHandler handler) throws Exception
   {
      handler.visit(this);
      acceptChain(handler, ((GridNode) node).getFirstChild());
      handler.leave(this);
   }
}
