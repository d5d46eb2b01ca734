/*
 * Keeps one instance per token type, built once in the static initializer, and answers tokenValue
 * by looking the key up in that type's cache. Type 0 has no instance, so its lookups give null, as
 * do keys failing Checks.hasText.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.FontCache;
import imaging.ObjectUtil;

abstract class TokenType {
  private static TokenType[] tokenTypes;

  static {
    int n = ObjectUtil.identity(2);
    tokenTypes = new TokenType[n];
    for (int i = 0; i < n; i++)
      tokenTypes[i] = createTokenType(i);
  }

  /**
   * Only 0 and 1 are handled, so a table of more than two entries would make the initializer
   * throw.
   */
  private static TokenType createTokenType(int tokenType) {
    switch (tokenType) {
    case 0:
      return null;

    case 1:
      return new DefaultTokenType();

    default:
      throw new IllegalArgumentException("Parameter name: tokenType");
    }
  }

  static String tokenValue(String key, int tokenType) {
    if (!Checks.hasText(key))
      return null;
    TokenType tt = findTokenType(tokenType);
    return tt != null ? tt.lookupValue(key) : null;
  }

  private static TokenType findTokenType(int n) {
    return tokenTypes[n];
  }

  private String lookupValue(String key) {
    return (String) fontCache().get(key);
  }

  protected abstract FontCache fontCache();
}
