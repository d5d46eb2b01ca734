/*
 * Builds a leaf layout box from a document with new border properties; it rejects every child and
 * does nothing when laid out. LineBreaker2 treats its instances as row separators.
 */
package com.zaldavan.style;

/// <summary>
/// Represents a text element.
/// </summary>
class TextNodeElement extends LayoutBox {
    TextNodeElement(
            Document2 doc2) {
        super(doc2, new BorderProperties());
    }

    @Override
    void addChild(
            LayoutBox child) {
        throw new UnsupportedOperationException(
                "Text element cannot have children.");
    }

    @Override
    protected void performLayout() {
        // Do nothing.
    }
}
