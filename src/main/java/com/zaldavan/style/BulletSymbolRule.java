package com.zaldavan.style;

/**
 * <p>Object that parses bullet symbols (U+2022).
 */

class BulletSymbolRule extends SymbolRule {
  /**
   * Passes matchWord false, so parse accepts a bullet followed by a word character or whitespace.
   */
  BulletSymbolRule() {
    super('\u2022');
  }
}
