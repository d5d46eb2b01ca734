/*
 * A render node that visits its handler and exposes the inset of its layout element.
 */
package com.zaldavan.style;

class MatrixOp extends ElementNode
{
   MatrixOp(DocumentPart part)
   {
      super(part);
   }

   @Override
   void accept(RenderHandler handler) throws Exception
   {
      handler.visit(this);
   }

   int getInset()
   {
      return ((LayoutElement)this.node).getInset();
   }
}
