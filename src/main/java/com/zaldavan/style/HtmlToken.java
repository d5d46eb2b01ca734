package com.zaldavan.style;

/**
 * A token of the HTML tokeniser. Types: 0 text, 1 comment, 2 doctype, 3 tag, 4 end of input.
 */
abstract class HtmlToken {
    private final int type;

    HtmlToken(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }
}
