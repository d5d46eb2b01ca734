/*
 * Returns a declared number converted from points to pixels; the isMaxNegative not-set marker
 * comes back unconverted as -Double.MAX_VALUE.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.Units;

class NumericLookup implements NumberLookup {
  private StyleDeclarations source;

  NumericLookup(StyleDeclarations source) {
    this.source = source;
  }


  @Override
  public double lookupNumber(String name) {
    double value = this.source.getNumber(name);
    return MathUtil.isMaxNegative(value) ? -1.7976931348623157E308D : Units.pointsToPixels(value);
  }
}
