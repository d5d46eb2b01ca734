/*
 * Holds one BorderLine per side of a paragraph. Each side stays null until set, and
 * BorderLine.parseBorder creates a line when passed null.
 */
package com.zaldavan.style;

class ParagraphBorder {
    private BorderLine top;
    private BorderLine bottom;
    private BorderLine left;
    private BorderLine right;

    BorderLine getTop() {
        return top;
    }

    void setTop(BorderLine top) {
        this.top = top;
    }

    BorderLine getBottom() {
        return bottom;
    }

    void setBottom(BorderLine bottom) {
        this.bottom = bottom;
    }

    BorderLine getLeft() {
        return left;
    }

    void setLeft(BorderLine left) {
        this.left = left;
    }

    BorderLine getRight() {
        return right;
    }

    void setRight(BorderLine right) {
        this.right = right;
    }
}
