package com.zaldavan.style;

import imaging.Bounds;
import imaging.Cast;
import imaging.Checks;
import imaging.FontSettings;
import imaging.ObjectUtils;
import imaging.PackedPoint;
import imaging.Units;

/**
 * Class representing any element that doesn't require special treatment.
 */
class ElementNode extends ImageElement2
{
   protected long cachedValue;
   protected boolean valueCached;
   protected String cachedText;
   private String cachedName;
   
   /**
    * Wraps an element.
    * @param element  the element to wrap
    */
   ElementNode(DocumentPart element)
   {
      this(element, null);
   }
   
   /**
    * Wraps an element with a name.
    * @param element  the element to wrap
    * @param name  a name  to associate with the element
    */
   ElementNode(DocumentPart element, String name)
   {
      super(element);
      
      /* cache instead of lookup */
      cachedText = normalizeSpaces(name);
   }
   
   /**
    * Gets the content carried by this node.
    * @return  the element contents
    */
   String getContent() throws Exception
   {
      if(cachedText == null)
         cachedText = normalizeSpaces(getLayoutElement().getText());
      
      return cachedText;
   }
   
   /**
    * Indicates if his node has any content that can be seleced.
    * @return  false for this node
    */
   boolean isSelectable() throws Exception
   {
      /* most elements don't carry significant chars */
      return false;
   }
   
   /**
    * Gets the name for this node.
    * @return  the name for a node
    */
   String getName() throws Exception
   {
      /* a failed lookup is cached as "\0" */
      if(ObjectUtils.isSameReference(cachedName,"\0"))
         return null;
      
      if(cachedName != null)
         return cachedName;
      
      /* note special handling of layers */
      if(getLayoutElement().getTypeCode() == 25604)
      {
         LayoutItem layer = (LayoutItem) getLayoutElement();
         if(Checks.hasText(layer.getLayerName()))
            cachedName = layer.getLayerName();
      }
      
      if(cachedName == null)
      {
         /* get the name */
         FieldNode4 name = getLayoutElement().findAncestor(false, FieldType.FIELD_HYPERLINK, FieldType.FIELD_REF, FieldType.FIELD_NOTE_REF, FieldType.FIELD_PAGE_REF);
         
         if(name != null)
            cachedName = name.getReference();
      }
      // Field names are used only inside a based frame.
      if(cachedName == null && node.getContainer() != null && node.getParentFrame().isBased())
      {
         FieldElement field = Cast.cast(node, FieldElement.class);
         if(field != null)
            cachedName = field.getFieldName();
      }
      
      if(cachedName != null)
         return cachedName;
      
      /* mark as not needing lookup */
      cachedName = "\0";
      
      return null;
   }
   
   /**
    * Gets the font carried by the node.
    * @return  the font carried by the node
    */
   FontSettings getFont()
   {
      /* return font */
      return getLayoutElement().getSettings().getFontMetrics();
   }
   
   /**
    * Gets the type id for this layout element.
    * @return  the type id for this graphics element
    */
   int getRawType() throws Exception
   {
      return getLayoutElement().getTypeCode();
   }
   
   /**
    * Gets the width of the base border of this element.
    * @return  the width of the border
    */
   float getWidth() throws Exception
   {
      return Units.toPixels(getLayoutElement().getWidth());
   }
   
   /**
    * Gets the extent added to the width of this element.
    * @return  the extent in pixels
    */
   float getHeight()
   {
      return Units.toPixels(getLayoutElement().getExtraSpacing());
   }
   
   /**
    * Gets the top of the margin.
    * @return  the top of the margin
    */
   float getMarginTop() throws Exception
   {
      return Units.toPixels(getLayoutElement().getTop());
   }
   
   /**
    * Gets a rectangle representing the border of the element.
    * @return  a rectangle representing the border
    */
   Bounds getBorder() throws Exception
   {
      /* return scaled border */
      return Units.convertBox(getLayoutElement().getBounds());
   }
   
   
   /**
    * Creates and returns a geometry object representing the element.
    * @return  the size and location of the element
    */
   Bounds getGeometry() throws Exception
   {
      return new Bounds(getLeftEdge(), getPixelY(), getOuterRight(), getPixelHeight());
   }
   
   /**
    * Gets the x position of the element.
    * @return  the x position in pixels
    */
   private float getLeftEdge() throws Exception
   {
      return Units.toPixels(getLayoutElement().getX());
   }
   
   /**
    * Gets the y position of the element.
    * @return  the y position in pixels
    */
   private float getPixelY() throws Exception
   {
      return Units.toPixels(getLayoutElement().getY());
   }
   
   /**
    * Gets the height of the element.
    * @return  the height in pixels
    * @throws Exception
    */
   private float getPixelHeight() throws Exception
   {
      return Units.toPixels(getLayoutElement().getHeight());
   }
   
   /**
    * Gets the character format, using the document format for positioned elements.
    * @return  the character format
    */
   CharacterFormat getCellFormat() throws Exception
   {
      if(getLayoutElement().isPositioned())
         return getLayoutElement().getProperties().getDocumentCharacterFormat();
      
      return getLayoutElement().getProperties().getDefaultCharacterFormat();
   }
   
   /**
    * Indicates whether the layout has autofit correction applied
    * @return  true if the element has autofit
    */
   boolean isAutoFit()
   {
      return getLayoutElement().isAutoFit();
   }
   
   /**
    * Indicates whether a layout element has been locked.
    * @return  true if it is
    */
   boolean isLocked()
   {
      return getLayoutElement().isLocked();
   }
   
   /**
    * Indicates if the positioned layout element spans the document cursor.
    * @return  true if it does
    */
   boolean isCrossingStart() throws Exception
   {
      // True when the cursor lies in [left, left + width) of a positioned element.
      return getLayoutElement().isPositioned() && getLayoutElement().getX() <= getLayoutElement().getDocLayer().
         getWidth() && getLayoutElement().getX() + getLayoutElement().getWidth() > 
         getLayoutElement().getDocLayer().getWidth();
   }
   
   /**
    * Gets a value that indicates whether the positioned element starts after the 
    * cursor of the document.
    * @return  true when it does
    */
   boolean isAfterCursor() throws Exception
   {
      return getLayoutElement().isPositioned() && getLayoutElement().getX() >
         getLayoutElement().getDocLayer().getWidth();
   }
   
   /**
    * Gets the visible width of the element, taking the document cursor into account.
    * @return the padded width
    */
   float getVisibleWidth() throws Exception
   {
      if(isAfterCursor())
      {
         return 0;
      }
      else if (isCrossingStart())
      {
         // Only the part left of the cursor is visible for an element crossing it.
         return Units.toPixels(getLayoutElement().getDocLayer().getWidth() - getLayoutElement().getX());
      }
      
      // Width plus extent, in pixels.
      return getWidth() + getHeight();
   }
   
   /**
    * Checks if a graphic element is invalid based on its wrap type.
    * @return  true if the image is invalid, false otherwise
    */
   boolean isInvalid() throws Exception
   {
      // Wrapped elements are invalid unless overlapping, after the cursor, or wrap type 2 with one
      // of the listed type codes.
      if(getLayoutElement().getWrapType() != WrapType.INLINE && 
			!isOverlapping() && !isAfterCursor())
      {
         if(getLayoutElement().getWrapType() == WrapType.SQUARE)
         {
            /* some element types pass with this wrap type */
            if(getLayoutElement().getTypeCode() == 10754 || getLayoutElement().getTypeCode() == 
               12803 || getLayoutElement().getTypeCode() == 9747 || getLayoutElement().getTypeCode() ==
					10770 || getLayoutElement().getTypeCode() == 10782)
            {
               return false;
            }
         }

         return true;
      }
      
      return false;
   }
   
   /**
    * Checks if a graphic element has a border.
    * @return  true if the border style is set
    */
   boolean hasBorderStyle() throws Exception
   {
      return getCellFormat().getFontSizeIndex() != 0 && getWidth() != 0 && !isOverlapping();
   }
   
   /**
    * Gets a packed float pair that holds the x, y location in pixels.
    * @return   the offsets
    */
   @Override
   long getValue() throws Exception
   {
      if(!valueCached)
      {
         cachedValue = Units.convertPoint(PackedPoint.pack(getLayoutElement().getX(), 
            getLayoutElement().getY()));
         valueCached = true;
      }
      
      return cachedValue;
   }
   
   @Override
   void setValue(long value) 
   {
      this.cachedValue = value;
      // A set value counts as cached, so getValue returns it without recomputing.
      valueCached = true;
   }
   
   /**
    * Gets the outer right edge of the layout element.
    * @return  the edge, or 0 without content
    */
   @Override
   float getOuterRight() throws Exception
   {
      return null == node ? 0.0f : super.getOuterRight();
   }
   
   /**
    * Gets the outer bottom edge of the layout element.
    * @return  the edge, or 0 without content
    */
   @Override
   float getOuterBottom() throws Exception
   {
      return null == node ? 0.0f : super.getOuterBottom();
   }
   
   LayoutElement getLayoutElement()
   {
      return Cast.cast(node, LayoutElement.class);
   }
   
   /**
    * Indicates if the node contains text content.
    * @return  false for this node
    */
   boolean hasText() throws Exception
   {
      return false;
   }
   
   /**
    * Gets whether the image data is one byte per pixel.
    * @return  true if the image is encoded as one byte per pixel
    */
   boolean isByteType() throws Exception
   {
      // The data type is compared with 5121; one byte per pixel only for that code.
      return getLayoutElement().computeWidth() == 5121;
   }
   
   /**
     * Normalizes the spaces of a string.
     * @param text   the text to normalize
     * @return  a string with the normalized space characters
     */
   static String normalizeSpaces(String text)
   {
      /* replace nbsps */
      return text == null ? null : text.replace('\u00A0', ' ');
   }
   
   /**
    * Indicates whether a positioned layout element is placed where its parent does not allow floating.
    * @return  true if it is
    */
   private boolean isOverlapping()
   {
      return getLayoutElement().isPositioned() && !getLayoutElement().getParentNode().
         isFloatingAllowed();
   }
   
   /**
    * Indicates whether the element's content has parts of its own, as the layout element reports it.
    * @return  true if it has
    */
   boolean hasChildren() throws Exception
   {
      return getLayoutElement().hasChildren();
   }
   
   /**
    * Gets the color index of the layout element.
    * @return the color index
    */
   int getColorIndex()
   {
      return getLayoutElement().getColorIndex();
   }
   
   /**
    * Indicates whether the layout element is printed.
    * @return  true if it is
    */
   boolean isPrinted()
   {
      return getLayoutElement().isPrinted();
   }
   
   /**
    * Gets a value that indicates whether a layout element is grouped
    * @return true if grouped
    */
   boolean isGrouped()
   {
      return getLayoutElement().isGrouped();
   }
}
