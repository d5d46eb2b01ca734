/*
 * Symbol token for the '.' character, passing 4 like RightParenToken.
 */
package com.zaldavan.style;

class DotToken extends SingleCharToken {
  DotToken() {
    super(TokenKind.SYMBOL, '.', 4);
  }
}
