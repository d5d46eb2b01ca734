/*
 * Node whose only behaviour is reporting type 0 from getType.
 */
package com.zaldavan.style;

class TypeZeroNode extends SdtProperties {
   @Override
   int getType() {
      return 0;
   }
}
