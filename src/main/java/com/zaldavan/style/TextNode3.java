/*
 * Layer with a text label that reads as an empty string until set.
 */
package com.zaldavan.style;

class TextNode3 extends BaseLayer {
    private String label;

    String getText() {
        if (label == null) {
            label = "";
        }
        return label;
    }

    void setText(String label) {
        this.label = label;
    }
}
