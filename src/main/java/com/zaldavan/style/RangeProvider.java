package com.zaldavan.style;

class RangeProvider implements RangeContentSource {
    private ListItemSource range;

    /**
     * Creates a new instance for the specified range.
     */
    RangeProvider(ListItemSource range) {
        this.range = range;
    }

    @Override
    public FormatBase createCursor() throws Exception {
        // Each call extracts the range text again, so the cursor reflects the range as it is at
        // call time.
        return new TextVariant(TextExtractor.extract(range, true));
    }

    @Override
    public ListItemSource getRange() {
        return range;
    }
}
