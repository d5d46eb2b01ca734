package com.zaldavan.style;

/**
 * A destination whose group is skipped: its text and controls are ignored, and nested groups come
 * back here, so nothing inside reaches the document.
 */
class GenericDestination extends RtfDestination {
    GenericDestination(RtfReaderContext context) {
        super(context);
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) {
        // Returning this for every nested group keeps the whole group skipped.
        return this;
    }
}
