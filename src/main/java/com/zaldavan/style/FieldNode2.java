package com.zaldavan.style;

import imaging.PackedPoint;
import imaging.Units;

class FieldNode2 extends ElementNode
{
   FieldNode2(DocumentPart element)
   {
      super(element);
   }
   
   /**
    * Calls visitStart with this node.
    * @param visitor  the visitor to notify
    */
   @Override
   void accept(RenderHandler visitor) throws Exception
   {
      // Visits only when content is not null; the cast throws if content is not a FormElement.
      if(null != (FormFieldElement) node)
         visitor.visit(this);
   }

   /**
    * Gets the selection value of the field.
    * @return  the value of the selected part of the field
    */
   String getFieldValue()
   {
      return ((FormFieldElement) getLayoutElement()).getTextValue();
   }
   
   /**
    * Indicates if the field is a list box.
    * @return  true if the field is a list box
    */
   boolean isListBox()
   {
      return ((FormFieldElement) node).getKind() == 2;
   }
   
   /**
    * Indicates if the field is shown: a hidden field's layout element is not drawn.
    * @return  true unless the field's layout element is hidden
    */
   boolean isVisible()
   {
      return !getLayoutElement().isHidden();
   }
   
   @Override
   long getValue() throws Exception
   {
      if(!valueCached)
      {
         /* only the x position is used */
         cachedValue = Units.convertPoint(PackedPoint.pack(getLayoutElement().getX(), 0));
         valueCached = true;
      }
      
      return cachedValue;
   }
}
