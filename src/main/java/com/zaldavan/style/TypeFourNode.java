/*
 * Node reporting type 4, with borders and deep copying from CloneableBorderNode.
 */
package com.zaldavan.style;

class TypeFourNode extends CloneableBorderNode {
   @Override
   int getType() {
      return 4;
   }
}
