package com.zaldavan.style;

class DotToken extends CharToken {
  DotToken() {
    // Symbol token for '.' with a fixed weight of 4.
    super(TokenKind.SYMBOL, '.', 4);
  }
}
