/*
 * Returns the smaller double; on a tie or any NaN it returns the second argument.
 */
package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;

class MinCombiner implements DoubleBinaryOperator
{
   @Override
   public double applyAsDouble(double Double1, double Double2)
   {
      return (Double1 < Double2) ? Double1 : Double2;
   }
}
