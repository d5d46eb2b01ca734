package com.zaldavan.style;

/**
 * The fillOverlay effect of an effect list: a fill laid over the shape with a blend mode.
 */
class FillStyleEntry extends ScaleBase {
   private int blendMode;
   private ShapeFill fill;

   @Override
   int getType() {
      return 0;
   }

   @Override
   public int hashCode() {
      // A null fill counts as 0 in the hash.
      return this.getType() ^ this.blendMode ^ (this.fill != null ? this.fill.hashCode() : 0);
   }

   /**
    * The copy gets its own copy of the fill.
    */
   @Override
   ScaleBase copy() {
      FillStyleEntry copy = (FillStyleEntry) super.copy();
      // The fill is copied so the copy's fill can change without touching this one; a null fill
      // stays null.
      if (this.fill != null)
         copy.fill = this.fill.copy();
      return copy;
   }

   /** The blend mode, as EnumLookup.parseBlendMode gives it. */
   int getIndex() {
      return this.blendMode;
   }

   void setBlendMode(int blendMode) {
      this.blendMode = blendMode;
   }

   ShapeFill getFill() {
      return this.fill;
   }

   void setFill(ShapeFill fill) {
      this.fill = fill;
   }
}
