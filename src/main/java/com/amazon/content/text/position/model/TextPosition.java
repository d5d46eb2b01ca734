package com.amazon.content.text.position.model;

/**
 * A position in the text of the source: the source id of a node and an offset within it. Its
 * text form "id:offset" is what position markers hold.
 */
public final class TextPosition {
    private final String sourceId;
    private final int offset;

    public TextPosition(String sourceId, int offset) {
        this.sourceId = sourceId;
        this.offset = offset;
    }

    @Override
    public String toString() {
        // A null source id prints as "null", so an id-less node at offset 0 reads "null:0".
        return sourceId + ":" + offset;
    }
}
