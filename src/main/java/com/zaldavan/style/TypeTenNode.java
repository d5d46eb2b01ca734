/*
 * Node whose only behaviour is reporting type 10 from getType.
 */
package com.zaldavan.style;

class TypeTenNode extends SdtProperties {
   @Override
   int getType() {
      return 10;
   }
}
