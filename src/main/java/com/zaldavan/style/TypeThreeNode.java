/*
 * Node whose only behaviour is reporting type 3 from getType.
 */
package com.zaldavan.style;

class TypeThreeNode extends SdtProperties {
   @Override
   int getType() {
      return 3;
   }
}
