/*
 * Symbol token for the ')' character, passing 4 like DotToken.
 */
package com.zaldavan.style;

class RightParenToken extends SingleCharToken {
  RightParenToken() {
    super(TokenKind.SYMBOL, ')', 4);
  }
}
