/*
 * Postfix operator whose precedence is Byte.SIZE, that is 8.
 */
package com.zaldavan.style;

class SizedKind extends ParseOperator {
  @Override
  boolean isPostfix() {
    return true;
  }

  @Override
  int getPrecedence() {
    return Byte.SIZE;
  }
}
