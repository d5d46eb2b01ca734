/*
 * NumberingStyle built around a single fixed character: matching and formatting deal only in that
 * character. parse accepts input that starts with the character followed by whitespace, or also by
 * a word character when matchWord is false. It returns null otherwise.
 */
package com.zaldavan.style;

import imaging.Conversions;
import imaging.RegexPattern;
import imaging.StringUtils2;

/**
 * <p>Class that parses symbols.
 */

abstract class SymbolRule extends NumberingStyle {
  protected SymbolRule(char symbol, boolean isProperSymbol) {
    super(true, false, 23);
    this.symbol = symbol;
    this.matchWord = isProperSymbol;
  }

  protected SymbolRule(char symbol) {
    this(symbol, false);
  }

  @Override
  boolean matches(String formattedNumber) {
    // Only a one-character string equal to symbol matches.
    return formattedNumber.length() == 1 && formattedNumber.charAt(0) == symbol;
  }

  @Override
  String formatNumber(String value) {
    return Conversions.charToString(symbol);
  }

  @Override
  String formatLabel(int style) {
    return Conversions.charToString(symbol);
  }

  private boolean matchWord;

  @Override
  NumberingMatch parse(String input) {
    String wordRegex = matchWord ? "\\s" : "(\\w|\\s)";
    RegexPattern pattern = new RegexPattern(StringUtils2.format("^\\u{0:X4}{1}", new Object[] { Integer.valueOf(symbol), wordRegex}));
    if (pattern.match(input).isFound()) {
      String label = Conversions.charToString(symbol);
      return new NumberingMatch(new String[] { label }, label);
    }
    return null;
  }

  private char symbol;
}
