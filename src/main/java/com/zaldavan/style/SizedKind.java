package com.zaldavan.style;

class SizedKind extends SizedOption {
  /**
   * Always active, with a width of one byte (8 bits).
   */
  @Override
  boolean isActive() {
    return true;
  }

  @Override
  int bitWidth() {
    return Byte.SIZE;
  }
}
