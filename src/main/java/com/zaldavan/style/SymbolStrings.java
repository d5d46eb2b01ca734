package com.zaldavan.style;

/**
 * Text of the symbol runs that have no literal in {@link SymbolRun}.
 */
class SymbolStrings {
  /** The non-breaking space, symbol type 0x2613. */
  static final String SPECIAL_CHAR = "\u00A0";
}
