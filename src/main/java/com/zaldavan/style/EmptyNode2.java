package com.zaldavan.style;

/**
 * Simulates a generic layout object that is empty.
 */
class EmptyNode2 extends ElementNode
{
	/**
	 * Creates this node to represent an element within a rich text document.
	 * @param element  the the element to encapsulate
	 */
	EmptyNode2(DocumentPart element)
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
}
