/*
 * Presents a shape's fill settings as typed getters and setters over a Block property store keyed
 * by integers. setAttributeStore must be called first, since every accessor reads or writes
 * through that store. Fractional values such as opacity, angle and focus are kept as fixed-point
 * integers by Units and converted back on read. The unboxing getters throw a NullPointerException
 * if the store returns null for their key.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Units;

class FillAttributes implements FillProperties {
   private Block attributeStore;

   @Override
   public void setPictureData(byte[] data) {
      // Storing picture data also sets fill type 3, which formatFillStyle writes as "frame".
      this.setAttribute(4111, data);
      this.setFillType(3);
   }

   @Override
   public ArgbColor getFillColor() {
      return (ArgbColor)this.getAttribute(385);
   }

   @Override
   public void setFillColor(ArgbColor color) {
      this.setAttribute(385, color);
   }

   @Override
   public ArgbColor getSecondColor() {
      return (ArgbColor)this.getAttribute(387);
   }

   @Override
   public LabeledValue[] getColorStops() {
      return (LabeledValue[])this.getAttribute(407);
   }

   @Override
   public double getOpacity() {
      return Units.fromFixed(((Integer)this.getAttribute(386)).intValue());
   }

   @Override
   public void setOpacity(double opacity) {
      this.setFractionAttribute(opacity, 386);
   }

   @Override
   public double getSecondOpacity() {
      return Units.fromFixed(((Integer)this.getAttribute(388)).intValue());
   }

   @Override
   public boolean isFilled() {
      return ((Boolean)this.getAttribute(443)).booleanValue();
   }

   @Override
   public void setFilled(boolean filled) {
      this.setAttribute(443, Boolean.valueOf(filled));
   }

   @Override
   public byte[] getPictureData() {
      return (byte[])this.getAttribute(4111);
   }

   @Override
   public double getAngle() {
      return Units.fromFixed(((Integer)this.getAttribute(395)).intValue());
   }

   @Override
   public void setAttributeStore(Block store) {
      this.attributeStore = store;
   }

   @Override
   public int getFillType() {
      // Key 384 holds the fill type that isGradient classifies and that VmlFill writes through
      // formatFillStyle.
      return ((Integer)this.getAttribute(384)).intValue();
   }

   void setFillType(int type) {
      this.setAttribute(384, Integer.valueOf(type));
   }

   /**
    * The gradient fill types: 4, 7, 8 and 10 are drawn linear, 5 radial and 6 after the shape.
    */
   boolean isGradient() {
      switch(this.getFillType()) {
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 10:
         return true;
      default:
         return false;
      }
   }

   boolean hasAspect() {
      // Any nonzero value of key 405 counts here, but when VmlFill writes the key it names only 4
      // ("atMost") and 8 ("atLeast").
      return ((Integer)this.getAttribute(405)).intValue() != 0;
   }

   @Override
   public int getPercentage() {
      return ((Integer)this.getAttribute(396)).intValue();
   }

   double getFocusX() {
      return Units.fromFixed(((Integer)this.getAttribute(397)).intValue());
   }

   double getFocusY() {
      return Units.fromFixed(((Integer)this.getAttribute(398)).intValue());
   }

   private void setFractionAttribute(double value, int key) {
      // Values outside 0 to 1 inclusive are rejected before conversion, so setOpacity(1.0) is
      // stored and setOpacity(1.5) throws IllegalArgumentException.
      if(value < 0.0D || value > 1.0D) {
         throw new IllegalArgumentException("Parameter name: value");
      }

      this.setAttribute(key, Integer.valueOf(Units.toFixed(value)));
   }

   private Object getAttribute(int key) {
      return this.attributeStore.getProperty(key);
   }

   private void setAttribute(int key, Object value) {
      this.attributeStore.setProperty(key, value);
   }
}
