/*
 * Pie group of type 7 with single-value points; the first-slice angle comes from attribute 22.
 */
package com.zaldavan.style;

class PieChartGroup extends DataSeries2 {
   @Override
   int getType() {
      return 7;
   }

   @Override
   boolean isSingleValue() {
      return true;
   }

   int getFirstSliceAngle() {
      return (Integer) getAttributes().get(22);
   }
}
