/*
 * Node whose only behaviour is reporting type 9 from getType.
 */
package com.zaldavan.style;

class TypeNineNode extends SdtProperties {
   @Override
   int getType() {
      return 9;
   }
}
