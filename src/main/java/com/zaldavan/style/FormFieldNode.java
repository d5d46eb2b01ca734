package com.zaldavan.style;

import imaging.Units;
import imaging.PackedDimension;
import imaging.Bounds;
import imaging.FloatPairBits;
import imaging.ListUtils;
import java.util.ArrayList;

/**
 * Holds a form field element.
 */
class FormFieldNode extends TextNode
{
	/**
     * Creates this element by assigning its fields.
     * @param element  the element to hold
     */
   FormFieldNode(DocumentPart element)
   {
      super(element);
   }
   
   /**
    * Computes the packed size of a form field.
    * @return   the packed width and height in pixels
    * @throws Exception
    */
   @Override
   long computeValue() throws Exception
   {
	   switch( getFormFieldType() )
	   {
		   case 0:
		   case 2:
			   Span span = (Span) node.getParent();
			   FieldNode4 carrier = ((FormFieldElement) node).getTextRange();
			   int bottom = hasLineBreak() ? span.getHeight() : span.getAutoHeight();
			   // Text fields with a line break use the full span height, others the auto height;
			   // the width is the distance from the first element to the last before the end
			   // marker.
			   return Units.pointsToPixelsRounded(PackedDimension.pack(computeOffset(carrier, span),bottom));
		   case 1:
			   //set a single value for x and y since height/width are same
			   int value = ((LayoutElement) node).getWidth();
			   // Width is used for both sides, giving a square.
			   return Units.pointsToPixelsRounded(PackedDimension.pack(value, value));
            default:
            	throw new IllegalStateException("Unknown form field type.");
	   }
   }

   @Override
   int getFormFieldType() throws Exception
   {
   	return getFieldData().getKindIndex();
   }

   @Override
   boolean isFieldEnabled()
   {
      return getFieldData().isChecked();
   }

   @Override
   String getStringValue() throws Exception
   {
		return getFieldData().getValueText();
   }
   
   @Override
   String getDefaultValue()
   {
   	return "";
   }

   @Override
   int getMaxLength()
   {
		return getFieldData().getMaxLength();
   }

   @Override
   int getListIndex()
   {
		return getFieldData().getSelectedIndex();
   }

   @Override
   ArrayList getListItems()
   {
		ArrayList list = new ArrayList();
   	// getItems is read as the item count on each pass.
   	for(int i = 0;i < getFieldData().getListItems().size();++i)
   		ListUtils.addAndGetIndex(list, getFieldData().getListItems().get(i));
   	
   	return list;
   }
   
   /**
    * Gets the name of the field.
    * @return  the name of the field
    */
   @Override
   String getFieldName()
   {
   	return getFieldData().getLabel();
   }

	/**
	 * Gets the border rectangle of the element. For text fields the width is taken from the computed value.
	 * @return  the bounds of the element
	 */
	@Override
	Bounds getBorder() throws Exception
	{
		Bounds border = super.getBorder();
		// Only text fields (type 0) take their width from the low float of the packed computed
		// value.
		if(getFormFieldType() == 0)
			border = new Bounds(border.getLeft(), border.getTop(), FloatPairBits.lowFloat(computeValue()), 
         	border.getBottom());
		
		return border;
	}

	/**
	 * Gets the offset to alignment of the element.
	 * @return    the baseline offset
	 */
	@Override
	float getStartOffset() throws Exception
	{
		// For multi-line text fields the offset is the packed height less the font height.
		float offset = hasLineBreak() ? FloatPairBits.highFloat(computeValue()) - getFont().getHeight() : 
			super.getStartOffset();
		
		return offset;
	}
	
	private static int computeOffset(FieldNode4 carrier, Span span) throws Exception
   {
		LayoutElement element = carrier.getContainer().getFirstElement();
      FieldNode4 end = carrier.getOther();
      LayoutElement last = element;
      // Walks until the next element is null or the end marker, so last is the element just before
      // the end.
      for(;;)
      {
      	LayoutElement next = last.getNextNode();
      	if(next == null || next == end)
      		break;
      		
      	last = next;
      }
      //get distance from beginning of text to right side
      return last.getRight() - element.getX();
   }
	
	private FormFieldEnd getFieldData()
	{
		return ((FormFieldElement) node).getFieldData();
	}

	private boolean hasLineBreak() throws Exception
	{
		// A carriage return in a text field's value counts as a line break.
		return getFormFieldType() == 0 && getStringValue().contains("\r");
	}
}
