/*
 * Pie group variant of type 8 whose first slice always starts at angle 0.
 */
package com.zaldavan.style;

class DoughnutChartGroup extends PieChartGroup {
   @Override
   int getType() {
      return 8;
   }

   @Override
   int getFirstSliceAngle() {
      return 0;
   }
}
