/*
 * A render node for clip operations that passes itself to the handler's visit method.
 */
package com.zaldavan.style;

class ClipOp extends ElementNode
{
   ClipOp(DocumentPart part)
   {
      super(part);
   }

   @Override
   void accept(RenderHandler handler) throws Exception
   {
      handler.visit(this);
   }
}
