package com.zaldavan.style;

/**
 * A bordered text box (kind 21537): its border stands off the text by a left and a right inset, in
 * layout units, by which the border bounds are widened in vertical text flow.
 */
abstract class AnnotationBox extends LayoutElement2 {
    private final int leftInset;
    private final int rightInset;

    AnnotationBox(Object content, int baselineShift, DocumentPart sourceNode, DocumentPart currentNode,
            int leftInset, int rightInset) {
        super(content, baselineShift, sourceNode, currentNode);
        // The insets are kept as given, in layout units, with no check on their sign.
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    int getType() {
        // Every bordered text box reports the same kind.
        return 21537;
    }

    int getLeftInset() {
        return this.leftInset;
    }

    int getRightInset() {
        return this.rightInset;
    }
}
