/*
 * Keeps a label string on an HtmlToken constructed with the argument 1.
 */
package com.zaldavan.style;

class CommentToken extends HtmlToken {

    private final String label;

    CommentToken(String label) {
        super(1);
        this.label = label;
    }

}
