package com.zaldavan.style;

import imaging.PackedPointF;
import imaging.PackedPoint;
import imaging.Units;
import java.util.ArrayList;

/**
 * Represents an element with text content.
 */
abstract class TextNode extends ElementNode
{
   /**
    * Wraps an element in a text node.
    * @param element  the element to wrap
    */
   TextNode(DocumentPart element)
   {
      super(element);
   }
   
   /**
    * Calls visitStart with this element.
    * @param visitor  the visitor to notify
    */
   @Override
   void accept(RenderHandler visitor) throws Exception
   {
      visitor.visit(this);
   }
   
   /**
    * Gets the form field type.
    * @return  the field type
    */
   abstract int getFormFieldType() throws Exception;

   /**
    * Checks if the form field is enabled.
    * @return  whether the field is enabled
    */
   abstract boolean isFieldEnabled();

   /**
    * Gets the string value of the field.
    * @return  the field value
    */
   abstract String getStringValue() throws Exception;

   /**
    * Gets the default text value of an element.
    * @return  the text value
    */
   abstract String getDefaultValue();
   
   /**
    * Gets the max length for a field.
    * @return  the max length
    */
   abstract int getMaxLength();

   /**
    * Gets the list index for the field.
    * @return  the index of the list
    */
   abstract int getListIndex() throws Exception;

   /**
    * Gets the list items for the field.
    * @return  the list items for the field
    */
   abstract ArrayList getListItems() throws Exception;

   /**
    * Gets the name value for the field.
    * @return  the value name
    */
   abstract String getFieldName();

   /**
    * Computes the value of the text.
    * @return  the packed value
    */
   abstract long computeValue() throws Exception;
   
   /**
    * Indicates if the element designates a soft break.
    * @return  whether the element is a soft break
    */
   boolean isSoftBreak() throws Exception
   {
      return ((ToggleElement) node).isToggled();
   }
   
   /**
     * Gets a packed tuple of floats with x and y values. The values are in pixel units.
     * @return  a tuple that represents an x and y position
     */
   @Override
   long getValue() throws Exception
   {
      // The value is computed once and cached; setValue in ElementNode can replace it.
      if(!valueCached)
      {
         /* get the raw values */
         long val = PackedPoint.pack(node.getX(), node.getY());
         
         /* pack in pixels. y is moved by the height of the content and the padding of its parent */
         cachedValue = PackedPointF.pack(Units.toPixels(PackedPoint.getX(val)), Units.toPixels(
            PackedPoint.getY(val) + node.getHeight() + node.getParent().getPaddingBottom()));
         // Assumes the parent of the content is a LineBox.
         valueCached = true;
      }
      
      return cachedValue;
   }
   
   /**
    * Gets the start offset of this text line from the top of the layout element.
    * @return  the offset of the element
    */
   float getStartOffset() throws Exception
   {
      return Units.toPixels(((Span) node.getParent()).getAscent());
   }
}
