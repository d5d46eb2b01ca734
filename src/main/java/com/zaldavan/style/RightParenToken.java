package com.zaldavan.style;

class RightParenToken extends CharToken {
  RightParenToken() {
    // Symbol token for ')' with a fixed weight of 4.
    super(TokenKind.SYMBOL, ')', 4);
  }
}
