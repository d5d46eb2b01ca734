package com.zaldavan.style;

/**
 * Token of kind 0: a run of character data between markup.
 */
class TextToken extends HtmlToken {
    private final String text;

    TextToken(String text) {
        // Kind 0 marks text tokens, as kind 3 marks tags (TagToken).
        super(0);
        this.text = text;
    }

    String getText() {
        return text;
    }
}
