/*
 * An SdtProperties subtype that only overrides getType, returning the constant 1.
 */
package com.zaldavan.style;

class FixedLevelRule extends SdtProperties {
  @Override
  int getType() {
    return 1;
  }
}
