package com.zaldavan.style;

class DisplayProperty extends ValueProperty {
    DisplayProperty() {
        // Defaults to inline.
        super("display",false,CssValue.INLINE);
    }
    @Override
    void applyDisplay(PropertyMatcher bu, CharacterFormat cf) throws Exception {
        // Only none has an effect, marking the text hidden. Other values never clear hidden here.
        if (bu.getValue().is(CssValue.NONE)) {
            cf.setHidden(true);
        }
    }
    @Override
    protected boolean accepts(CssValue u) {
        // Accepts the listed CSS display keywords and rejects every other value.
        return u.is(CssValue.INLINE) || u.is(CssValue.BLOCK) || u.is(CssValue.INLINE_BLOCK) ||
                u.is(CssValue.LIST_ITEM) || u.is(CssValue.RUN_IN) || u.is(CssValue.TABLE)
                ||
                        u.is(CssValue.INLINE_TABLE) || u.is(CssValue.TABLE_ROW_GROUP) ||
                        u.is(CssValue.TABLE_HEADER_GROUP) || u.is(CssValue.TABLE_FOOTER_GROUP)
                        ||
                        u.is(CssValue.TABLE_ROW) || u.is(CssValue.TABLE_COLUMN_GROUP) ||
                        u.is(CssValue.TABLE_COLUMN)
                        || u.is(CssValue.TABLE_CELL) || u.is(CssValue.TABLE_CAPTION) ||
                        u.is(CssValue.NONE);
    }
}
