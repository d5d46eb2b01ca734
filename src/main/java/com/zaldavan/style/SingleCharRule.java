/*
 * Negates its one argument: exactly one argument of any kind is accepted, and the result is a
 * BooleanValue of its inverted truth value.
 */
package com.zaldavan.style;

class SingleCharRule extends NumericFunction {
   @Override
   protected FormatBase combine(FormatList args) {
      return new BooleanValue(!args.get(0).asBoolean());
   }

   @Override
   protected int getMinCount() {
      return 1;
   }

   @Override
   protected int getMaxCount() {
      return 1;
   }

   @Override
   protected boolean acceptsKind(int index) {
      return true;
   }
}
