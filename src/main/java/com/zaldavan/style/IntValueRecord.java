package com.zaldavan.style;

class IntValueRecord extends ValueRecord {
  
  private int value;

  IntValueRecord(int type, int value) {
    super(type);
    this.value = value;
  }
  
  @Override
  boolean hasExtraLength() {
    return false;
  }

  @Override
  int getValue() {
    return value;
  }

}
