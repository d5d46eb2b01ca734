package com.zaldavan.style;

class MinCombiner implements BinaryOperator
{
   /**
    * On a tie or NaN input the second argument is returned.
    */
   @Override
   public double apply(double Double1, double Double2)
   {
      return (Double1 < Double2) ? Double1 : Double2;
   }
}
