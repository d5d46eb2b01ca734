package com.zaldavan.style;

/**
 * An element representing a shape with a type assigned.
 */
class ShapeTypeNode extends ElementNode
{
   /**
    * Wraps an element.
    * @param element  the element to wrap
    */
   ShapeTypeNode(DocumentPart element)
   {
      super(element);
   }

   /**
    * Gets the type of the shape.
    * @return  the typeId
    */
   int getShapeType() throws Exception
   {
   	// Code 21857 is treated as 21537 when the document settings are not unicode, so it maps to 3
   	// instead of 5.
   	int type = getRawType();
   	
   	/* get the type id */
   	if(type == 21857 && !node.getContext().getSettings().isUnicode())
   		type = 21537;
      
		switch(type)
		{
		case 10528:
		case 21788:
			return 1;
		case 21513:
		case 21514:
			return 0;
		case 21536:
		case 21537:
			return 3;
		case 21577:
		case 21586:
		case 21595:
			return 4;
		case 21639:
			return 10;
		case 21779:
			return 2;
		case 21857:
			return 5;
		case 21858:
			return 6;
		case 21859:
			return 8;
		case 21860:
			return 7;
		case 21861:
			return 9;
		default:
			// Unknown codes fall back to 3, the same as 21536 and 21537.
			return 3;
		}
   }
   
   /**
    * Calls visitStart with this element.
    * @param visitor  the visitor to notify
    */
   @Override
   void accept(RenderHandler visitor) throws Exception
   {
	   LayoutElement shape = (LayoutElement) node;
	   // Shapes of type 21577 in a hidden document are not visited.
	   if( 21577 == shape.getTypeCode() && shape.getDocument().isHidden())
		   return;
	   
	   visitor.visit(this);
   }
}
