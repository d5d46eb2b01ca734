package com.zaldavan.style;

/**
 * Represents a toggle.
 */
class FlagNode extends ElementNode
{
   /**
    * Wraps an element in a flag node.
    * @param element  the element to wrap
    */
   public FlagNode(DocumentPart element)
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
      visitor.visit(this);
   }
   
   /**
    * Indicates if the flag is set.
    * @return  true if the flag is set
    */
   boolean hasWidth() throws Exception
   {
      return ((ToggleElement) node).isToggled();
   }
}
