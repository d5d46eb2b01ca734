/*
 * Length rule that accumulates doubles into the running minimum, starting from an empty value.
 */
package com.zaldavan.style;

/**
 * Length rule that keeps the smaller value when one is present.
 */
class SizeClamp extends LengthRule
{
   @Override protected imaging.NullableDouble accumulateDouble(imaging.NullableDouble Double1, double Double2)
   {
      // With a running value of 5.0 and an input of 3.0 the result is 3.0; while empty, the input
      // is taken as it is.
      if (Double1.isPresent())
         return new imaging.NullableDouble(Math.min(Double1.getValue(), Double2));
      // Else
      return new imaging.NullableDouble(Double2);
   }

   @Override protected imaging.NullableDouble accumulateCount(imaging.NullableDouble Double_1, int Signum_zero)
   {
      // A count leaves a present value unchanged and turns an empty one into 0.0.
      if (Double_1.isPresent())
         return Double_1;
      // Else
      return new imaging.NullableDouble(0.0);
   }

   @Override protected imaging.NullableDouble createInitial()
   {
      return new imaging.NullableDouble();
   }

   @Override protected FormatBase emptyValue()
   {
       return new Signum(0.0);
   }
}
