/*
 * Splits a value into digits of radix 10, 1000 or 10000, chosen by type, least significant first.
 */
package com.zaldavan.style;

import imaging.ContourEndPoints;

class NumberDigits {
  static ContourEndPoints toBase(int value, int type) {
    ContourEndPoints digits = new ContourEndPoints(10);
    int radix = radixFor(type);
    // The do-while always adds at least one digit, so 0 gives [0]. 12345 in radix 1000 gives 345,
    // then 12.
    do {
      digits.add(value % radix);
      value /= radix;
    } while (value > 0);
    return digits;
  }
  private static int radixFor(int type) {
    switch (type) {
      case 1:
        return 10;
      case 3:
        return 1000;
      case 4:
        return 10000;
    } 
    return 0;
  }
}
