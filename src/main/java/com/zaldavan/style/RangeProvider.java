/*
 * Exposes a range as a field value: getValue extracts its text into a TextVariant, and
 * getUndoValue returns the range itself.
 */
package com.zaldavan.style;

class RangeProvider implements FieldValueSource {
    private ListItemSource range;

    /**
     * Creates a new instance for the specified range.
     */
    RangeProvider(ListItemSource range) {
        this.range = range;
    }

    @Override
    public FormatBase getValue() throws Exception {
        return new TextVariant(TextExtractor.extract(range, true));
    }

    @Override
    public ListItemSource getUndoValue() {
        return range;
    }
}
