package com.zaldavan.style;

/**
 * A layout view that stands in for the parts it wraps; each wrapped child is rendered as the part
 * that this view resolves it to.
 */
abstract class WrapperNode extends LayoutView {

    /**
     * Called for each wrapped child; the returned part is rendered in its place.
     */
    abstract DocumentPart resolve(DocumentPart part);
}
