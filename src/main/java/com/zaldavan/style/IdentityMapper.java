/*
 * A scaling function that returns its input unchanged, so 2.5 stays 2.5.
 */
package com.zaldavan.style;

class IdentityMapper implements ScalingFunction
{
   @Override
   public double scale(double value)
   {
      return value;
   }
}
