package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Units;
import imaging.PackedPoint;

/**
 *  Defines a text box.
 */
class FrameNode extends ImageElement2
{
   /**
    * Integer.MIN_VALUE in x marks the anchor as not yet computed.
    */
   private long cachedAnchor = PackedPoint.pack(Integer.MIN_VALUE , Integer.MIN_VALUE);
   private Descriptor frame;
   
   /**
    * Creates this node to represent an element within a rich text document.
    * @param element  the the element to encapsulate
    */
   FrameNode(DocumentPart element)
   {
      super(element);
   }
   
   /**
    * Calls visitStart, visits child nodes and then calls visitEnd.
    * @param visitor  the visitor to notify
    */
   @Override
   void accept(RenderHandler visitor) throws Exception
   {
      /* children are visited only when the frame has an outer bottom */
      boolean accepted = getOuterBottom() > 0;
      
      /* visit with this element */
      visitor.visit(this);
      
      /* accept the child elements */
      if(accepted)
      {
         for(ElementCursor list = ElementCursor.create(getShape());list.hasMore();)
         {
            GridNode shape = (GridNode) list.currentIfVisible();
            XObjectElement node = new XObjectElement(shape);
            node.accept(visitor);
         }
      }
      
      /* notify end */
      visitor.leave(this);
   }
   
   /**
    * Gets the x coordinate of the left edge of the items within the frame.
    * @return  an x coordinate
    */
   @Override
   float getX() throws Exception
   {
      return Units.toPixels(getShape().getX() - PackedPoint.getX(getAnchor()));
   }
   
   /**
    * Gets the y coordinate of the items within the frame plus the shape height.
    * @return  a y coordinate
    */
   @Override
   float getY() throws Exception
   {
      // Despite the name, this gives a y coordinate: shape top relative to the anchor plus shape
      // height.
      return Units.toPixels(getShape().getY() - PackedPoint.getY(getAnchor()) + getShape().getHeight());
   }
   
   /**
    * Gets the text descriptor of the text stored in the frame.
    * @return  a descriptor representing the text of the pane
    */
   Descriptor getTextFrame() throws Exception
   {
      if(frame == null)
      {
         frame = getShape().getProperties().getFontSettingsHolder().createDescriptor();
         float tOff = Units.toPixels(getShape().getProperties().getFontSettingsHolder().getBaseline());
         // The descriptor is built once and moved up by the baseline.
         frame.getTransform().translate(0.0F, -tOff, 1);
      }
      
      return frame;
   }
   
   /**
    * Gets this element cast to a box.
    * @return  this element as a box object
    */
   private FloatingLayout getShape()
   {
      return (FloatingLayout) node;
   }
   
   /**
    * Gets the anchor point for the text frame.
    * @return  the anchor point of the text frame
    */
   private long getAnchor() throws Exception
   {
      /* lazily compute the anchor */
      if(PackedPoint.getX(cachedAnchor) == Integer.MIN_VALUE)
         cachedAnchor = ContainerElement.packedRange(getShape());
      
      return cachedAnchor;
   }
}
