package com.zaldavan.style;

/**
 * The text insets of a shape as its text layout reads them (in points), with the text flow, the
 * vertical anchor and the fit mode of its text box.
 */
class BlockInsets {
    private final PageMargins3 textBox;

    BlockInsets(PageMargins3 textBox) {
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
     * 2 when the shape grows to fit its text, otherwise 0.
     */
    int getFitMode() {
        return textBox.isFitShapeToText() ? 2 : 0;
    }
}
