/*
 * Two-color gradient fill. Each of its two FillSource slots is created lazily as a SolidColor on
 * first read, so neither is ever null when used. Both slots are resolved against a ShapeContext
 * and combined with the shade mode into a ColorGradientStop. The getSecondColor slot supplies the
 * gradient's first color and the foreground color, and the getAltPaint slot supplies the second
 * color and the background color.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorGradientStop;
import imaging.Drawable3;

class GradientFill extends ShapeFill {
   private int shadeMode;
   private FillSource firstColor;
   private FillSource secondColor;

   @Override
   Drawable3 parseSpec(ShapeContext h) throws Exception {
      // c1 comes from the getSecondColor slot and c2 from the getAltPaint slot, so the foreground
      // color becomes the gradient's first stop.
      ArgbColor c1 = firstStop(h);
      ArgbColor c2 = secondStop(h);
      return new ColorGradientStop(getShadeMode(), c1, c2);
   }

   private ArgbColor firstStop(ShapeContext h) throws Exception {
      return getSecondColor().resolve(h.createPath(), h.getPaintStyle());
   }

   private ArgbColor secondStop(ShapeContext h) throws Exception {
      return getAltPaint().resolve(h.createPath(), h.getPaintStyle());
   }

   @Override
   public void applyPaint(FillSource src) {
      getSecondColor().applyTo(src);
      getAltPaint().applyTo(src);
   }

   @Override
   ShapeFill copy() {
      GradientFill g = new GradientFill();
      g.setShadeMode(getShadeMode());
      g.setAltPaint(getAltPaint().copy());
      g.setPaintAsFill(getSecondColor().copy());
      return g;
   }

   @Override
   public int hashCode() {
      return getType() ^ getShadeMode() ^ getAltPaint().hashCode() ^
            getSecondColor().hashCode();
   }

   @Override
   ArgbColor parseColorSpec(ShapeContext h) throws Exception {
      return firstStop(h);
   }

   @Override
   int getType() {
      return 4;
   }

   @Override
   ArgbColor getColor() {
      // Resolving with a null path and style gives the color without any shape context. An unset
      // slot yields the color of a freshly created SolidColor.
      return getSecondColor().resolve(null, null);
   }

   @Override
   void setForeColor(ArgbColor value) {
      setPaintAsFill(FillSource.fromColor(value));
   }

   @Override
   ArgbColor getBackColor() {
      return getAltPaint().resolve(null, null);
   }

   void setColor(ArgbColor value) {
      setAltPaint(FillSource.fromColor(value));
   }

   int getShadeMode() {
      return shadeMode;
   }

   void setShadeMode(int shadeMode) {
      this.shadeMode = shadeMode;
   }

   FillSource getAltPaint() {
      // Lazy creation lets copy, hashCode and applyPaint use the slot without checking for null.
      if (firstColor == null) {
         firstColor = new SolidColor();
      }

      return firstColor;
   }

   void setAltPaint(FillSource altPaint) {
      firstColor = altPaint;
   }

   FillSource getSecondColor() {
      if (secondColor == null) {
         secondColor = new SolidColor();
      }

      return secondColor;
   }

   void setPaintAsFill(FillSource paint) {
      secondColor = paint;
   }
}
