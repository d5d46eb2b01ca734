/*
 * Computes a root of the first argument and merges it with both arguments. A negative base gives
 * 0, a negative index gives the square root, and any other index is floored before nthRoot.
 */
package com.zaldavan.style;

import imaging.MathFunctions;

class ScaledRootFunction extends NumericFunction {
  @Override
  protected FormatBase combine(final FormatList args) {
    double result, indexesValue;
    final double nthRootOf = args.get(0).getNumber();
    indexesValue = args.get(1).getNumber();
    int indexes = 0;
    if (nthRootOf < 0) {
      result = 0;
    }
    else {
      if (indexesValue < 0) {
        result = Math.sqrt(nthRootOf);
      }
      else {
        indexes = (int) Math.floor(indexesValue);
        result = MathFunctions.nthRoot(nthRootOf, indexes);
      }
    }
    // indexes stays 0 unless the floored path ran, so base 9 with index -1 gives 3 with index 0.
    return Signum.createMerged(args.get(0), args.get(1), result, indexes);
  }

  @Override
  protected int getMinCount() {
    return 2;
  }

  @Override
  protected int getMaxCount() {
    return 2;
  }

  @Override
  protected boolean acceptsKind(int index) {
    return index == 3;
  }
}
