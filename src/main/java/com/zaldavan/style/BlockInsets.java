package com.zaldavan.style;

/**
 * The text insets of a shape as its text layout reads them (in points), with the text flow, the
 * vertical anchor and the fit mode of its text box.
 */
class BlockInsets {
    private final PageMargins3 textBox;

    BlockInsets(PageMargins3 textBox) {
        // Every getter reads the text box when called, so later changes to the shape show through.
        this.textBox = textBox;
    }

    double getLeft() {
        return textBox.getLeftPadding();
    }

    double getTop() {
        return textBox.getTopPadding();
    }

    double getRight() {
        return textBox.getRightPadding();
    }

    double getBottom() {
        return textBox.getBottomPadding();
    }

    int getOrientation() {
        return textBox.getTextOrientation();
    }

    int getVerticalAlignment() {
        return textBox.getVerticalAnchor();
    }

    /**
     * How the text box wraps its text (WrapText, 133): 2 is no wrapping, where the box's width
     * follows its text (its height follows only with fit shape to text).
     */
    int getFitMode() {
        // 2 means no wrapping, as in the shape's getIndexX.
        return textBox.getTextWrapping();
    }
}
