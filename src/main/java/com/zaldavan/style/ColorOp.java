/*
 * A render node over a document part that reports itself to a handler. It derives selectability
 * and whether it has children from its layout element and cached text.
 */
package com.zaldavan.style;

import imaging.CharClass2;

class ColorOp extends ElementNode
{
   ColorOp(DocumentPart part)
   {
      super(part);
   }

   ColorOp(DocumentPart part, String text)
   {
      super(part, text);
   }

   @Override
   void accept(RenderHandler handler) throws Exception
   {
      handler.visit(this);
   }

   @Override
   boolean isSelectable() throws Exception
   {
      return this.getLayoutElement() instanceof SpaceRun && ((SpaceRun)this.getLayoutElement()).needsJustify();
   }

   @Override
   boolean hasChildren()
   {
      // Children exist only for font flag 1 with at least two cached characters, and only when
      // CharClass2.isBidiNone rejects the first one.
      return this.getLayoutElement().getFontFlag() == 1 && this.cachedText.length() > 1 && !CharClass2.isBidiNone(this.cachedText.charAt(0));
   }
}
