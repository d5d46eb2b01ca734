package com.zaldavan.style;

/**
 * A paragraph's layout piece as the page layout sees it (type 32): it lies in its owner's flow and
 * is followed in the flow by the next span, whichever paragraph that belongs to.
 */
abstract class Span extends DocumentLayer {

    Span(DocumentNode node) {
        super(node);
    }

    /** The paragraph format of the paragraph this span lays out. */
    CharacterRun getParagraphFormat() {
        return ((Document3) this.getNode().getNode()).getParagraphFormat();
    }
}
