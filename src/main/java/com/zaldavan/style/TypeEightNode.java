/*
 * Node reporting type 8; CloneableStringNode supplies its text fields and copying.
 */
package com.zaldavan.style;

class TypeEightNode extends CloneableStringNode {
   @Override
   int getType() {
      return 8;
   }
}
