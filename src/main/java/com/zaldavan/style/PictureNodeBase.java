/*
 * Base for picture-like nodes that hold a frame, geometry, outline label, render settings, 3-D
 * scene and shape data. The frame, geometry and label are created on first get, so those getters
 * never return null. The scene, shape data and render settings stay null until set. copy
 * deep-copies whichever of the frame, geometry, label and render settings are present after the
 * base copy.
 */
package com.zaldavan.style;

import imaging.Units;

abstract class PictureNodeBase extends FillableElement implements ElementContext, HasStyles {
   private ShapeGeometry fill;
   private TextLabel effects;
   private RenderSettings geometry;
   private ShapeFrame bodyProperties;
   /**
    * Returned by getPageIndex; 255 until set.
    */
   private int opacity = 255;
   private Scene3d style;
   private Shape3d format;
   // false until set: the picture keeps its size inside a scaled-down group
   private boolean scalable;

   @Override
   public ShapeFrame getPage() {
      if (this.bodyProperties == null) {
         this.bodyProperties = new ShapeFrame();
      }

      return this.bodyProperties;
   }

   @Override
   public void setPage(ShapeFrame bodyProperties) {
      this.bodyProperties = bodyProperties;
      // Besides storing the frame, passes it to applyAttributes.
      this.applyAttributes(bodyProperties);
   }

   /**
    * RenderOptions overrides this with a check of the geometry's preset name.
    */
   boolean isTrapezoid() {
      return false;
   }

   boolean isScalable() {
      return this.scalable;
   }

   void setScalable(boolean scalable) {
      this.scalable = scalable;
   }

   @Override
   DmlNode copy(boolean deep, CopyOptions options) throws Exception {
      PictureNodeBase copy = (PictureNodeBase)super.copy(deep, options);
      if (this.bodyProperties != null) {
         // The frame copy is assigned straight to the field rather than through setPage, so
         // applyAttributes is not run for it.
         copy.bodyProperties = this.bodyProperties.copy();
      }

      if (this.fill != null) {
         copy.setBox(this.fill.copy());
      }

      if (this.effects != null) {
         copy.setFont(this.effects.copy());
      }

      if (this.geometry != null) {
         // The scene and 3-D shape values are left as the base copy set them.
         copy.setGeometry(this.geometry.copy());
      }

      return copy;
   }

   @Override
   public ShapeGeometry getBox() {
      if (this.fill == null) {
         this.fill = new ShapeGeometry();
      }

      return this.fill;
   }

   @Override
   public void setBox(ShapeGeometry fill) {
      this.fill = fill;
   }

   @Override
   public TextLabel getFont() {
      if (this.effects == null) {
         this.effects = new TextLabel();
      }

      return this.effects;
   }

   @Override
   public void setFont(TextLabel effects) {
      this.effects = effects;
   }

   @Override
   public int getPageIndex() {
      return this.opacity;
   }

   @Override
   public void setPageIndex(int opacity) {
      this.opacity = opacity;
   }

   @Override
   public Scene3d getScene3d() {
      return this.style;
   }

   @Override
   public void setScene3d(Scene3d style) {
      this.style = style;
   }

   @Override
   public Shape3d getMargin() {
      return this.format;
   }

   @Override
   public void setMargin(Shape3d format) {
      this.format = format;
   }

   @Override
   public RenderSettings getColor() {
      return this.geometry;
   }

   public void setGeometry(RenderSettings geometry) {
      this.geometry = geometry;
   }

   /** The xfrm extent in whole pixels. */
   ImageSize getRenderSize() {
      // getPage creates an empty frame if none is set; each extent is cast to int before being
      // rounded to pixels.
      return new ImageSize(Units.emuToPixelsRounded((int)getPage().getWidth()),
            Units.emuToPixelsRounded((int)getPage().getHeight()));
   }

   /** The fill of the shape's outline. */
   ShapeFill getOutlineFill() {
      // getFont creates the label if it is missing before its renderer is asked for.
      return getFont().getRenderer();
   }

   /** The shape that holds this node. */
   Block getForm() {
      // Throws ClassCastException when the element is not a Block.
      return (Block)getElement();
   }
}
