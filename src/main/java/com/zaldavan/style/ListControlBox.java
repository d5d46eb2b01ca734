/*
 * Presents a section break as a form field, reading its kind, alias, items and lock state from the
 * break's frame. Kind 0 gives the alias as its string value, kind 2 gives the item values and
 * selected index, and kind 1 is sized as a square. computeValue packs a width and height into a
 * long. getBorder keeps the base border but takes its width from the low float of that value.
 */
package com.zaldavan.style;

import imaging.PackedDimension;
import imaging.Bounds;
import imaging.FloatPairBits;
import imaging.ListUtils;
import imaging.Units;
import java.util.ArrayList;

class ListControlBox extends TextNode
{
   ListControlBox(DocumentPart part)
   {
      super(part);
   }

   Frame getSection()
   {
      return ((SectionBreak2)this.node).getFrame();
   }

   @Override
   int getFormFieldType() throws Exception
   {
      return ((SectionBreak2)this.node).getKind();
   }

   @Override
   boolean isFieldEnabled()
   {
      return !this.getSection().isContentLocked();
   }

   @Override
   String getStringValue() throws Exception
   {
      return this.getFormFieldType() == 0 ? this.getSection().getAlias() : "";
   }

   @Override
   String getDefaultValue()
   {
      return "";
   }

   @Override
   int getMaxLength()
   {
      return 0;
   }

   @Override
   int getListIndex() throws Exception
   {
      return this.getFormFieldType() == 2 ? this.getSection().getItemCollection().getSelectedIndex() : 0;
   }

   @Override
   ArrayList getListItems() throws Exception
   {
      // Only kind 2 has items; any other kind returns null rather than an empty list.
      if (this.getFormFieldType() != 2) {
         return null;
      } else {
         ArrayList items = new ArrayList();

         // Item values are added in collection order, and the section and its count are looked up
         // again on every pass.
         for(int index = 0; index < this.getSection().getItemCollection().getCount(); ++index)
            ListUtils.addAndGetIndex(items, this.getSection().getItemCollection().get(index).getValue());

         return items;
      }
   }

   @Override
   String getFieldName()
   {
      // The field name is the section's numeric id as a decimal string.
      return Integer.toString(this.getSection().getId());
   }

   @Override
   long computeValue() throws Exception
   {
      switch (this.getFormFieldType()) {
         case 0:
         case 2:
            DocumentLayer layer = this.getLayoutElement().getDocLayer();
            // Padding 2 marks the element itself as the start, otherwise its parent is used;
            // padding 3 picks the end the same way.
            LayoutElement startElement = this.getLayoutElement().getPadding() == 2 ? this.getLayoutElement() : this.getLayoutElement().getParentNode();
            LayoutElement endElement = this.getLayoutElement().getPadding() == 3 ? this.getLayoutElement() : this.getLayoutElement().getParentNode();
            // Width runs from the start's x to the end's right edge, or to the start layer's right
            // edge when start and end lie on different layers. Height is the current layer's
            // effective height.
            return Units.pointsToPixelsRounded(PackedDimension.pack(endElement.getDocLayer() != startElement.getDocLayer() ? startElement.getDocLayer().getRight() - startElement.getX() : endElement.getRight() - startElement.getX(), layer.getEffectiveHeight()));
         case 1:
            int level = (this.getLayoutElement().getPadding() == 2 ? this.getLayoutElement() : this.getLayoutElement().getParentNode()).getPrevAny().getContext().getNestingLevel();
            // Kind 1 is square: both dimensions equal the nesting level (layout units).
            return Units.pointsToPixelsRounded(PackedDimension.pack(level, level));
         default:
            // Any kind other than 0, 1 or 2 is rejected.
            throw new IllegalStateException("Unknown control type.");
      }
   }

   @Override
   Bounds getBorder() throws Exception
   {
      // Position and height come from the base border; only the width is replaced.
      return new Bounds(super.getBorder().getX(), super.getBorder().getY(), FloatPairBits.lowFloat(this.computeValue()), super.getBorder().getHeight());
   }
}
