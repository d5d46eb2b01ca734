package com.zaldavan.style;

/**
 * Represents a <> operation.
 */
class InequalityPredicate extends ValueFunction
{
   /**
    * Creates a result from a comparison.
    * @param left  a left hand operand
    * @param right   a right hand operand
    * @return  the resulting value
    */
   @Override
   protected FormatBase combine(Signum left, Signum right)
   {
      // Compares as doubles, so NaN on either side counts as unequal.
      return new BooleanValue(left.getNumber() != right.getNumber());
   }
   
   /**
    * Gets the type of operator represented by the class.
    * @return  the numeric code representing the operator
    */
   @Override
   int getPrecedence()
   {
      return 7;   
   }
}
