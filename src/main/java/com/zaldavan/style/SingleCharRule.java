package com.zaldavan.style;

class SingleCharRule extends Operator {
   @Override
   protected Element3 createNode(Arguments args) {
      // Negates the truth value of its only argument; the counts below require exactly one.
      return new BooleanNode(!args.get(0).toBoolean());
   }

   @Override
   protected int minCount() {
      return 1;
   }

   @Override
   protected int maxCount() {
      return 1;
   }

   @Override
   protected boolean matchesAny(int index) {
      return true;
   }
}
