/*
 * A non-complex property whose value is a fixed int given at construction.
 */
package com.zaldavan.style;

class IntValueRecord extends Property3 {
  
  private int value;

  IntValueRecord(int type, int value) {
    super(type);
    this.value = value;
  }
  
  @Override
  boolean isComplex() {
    return false;
  }

  @Override
  int getValue() {
    return value;
  }

}
