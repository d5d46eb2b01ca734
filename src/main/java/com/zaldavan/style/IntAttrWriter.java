/*
 * Tag handler that, when applied, writes a fixed integer attribute to the context under the
 * handler's name.
 */
package com.zaldavan.style;

class IntAttrWriter extends TagHandler {
   private int value;

   IntAttrWriter(String name, int value) {
      super(name);
      this.value = value;
   }

   @Override
   void apply(Context2 ctx) {
      ctx.attributeInt(this.getName(), this.value);
   }
}
