/*
 * Node whose getType is 11 when constructed with typeFlag true, else 12; flag is a separate
 * boolean, false until set.
 */
package com.zaldavan.style;

class BoolTypedNode extends SdtProperties {
   private boolean flag;
   private boolean typeFlag;

   BoolTypedNode(boolean typeFlag) {
      this.typeFlag = typeFlag;
   }

   boolean isFlag() {
      return this.flag;
   }

   void setFlag(boolean flag) {
      this.flag = flag;
   }

   @Override
   int getType() {
      return this.typeFlag?11:12;
   }
}
