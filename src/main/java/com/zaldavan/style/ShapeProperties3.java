package com.zaldavan.style;

/**
 * Spacing given as a fixed amount of points (a:spcPts), stored in hundredths of a point.
 */
class ShapeProperties3 extends ShapeBase implements Cloneable {
   /**
    * Held in hundredths of a point, so 12 pt spacing is stored as 1200.
    */
   private PercentValue2 properties = new PercentValue2();

   PercentValue2 getProperties() {
      return properties;
   }

   void setProperties(PercentValue2 properties) {
      this.properties = properties;
   }
}
