/*
 * Handles the CSS display property. Only the listed display keywords are accepted, and inline is
 * the default. When a character format is styled, only display none changes it, by setting
 * attribute 130 to true.
 */
package com.zaldavan.style;

class DisplayProperty extends ValueProperty {
    DisplayProperty() {
        // Registers the property name and makes inline its default value.
        super("display",false,CssValue.INLINE);
    }
    @Override
    void apply(PropertyMatcher bu, CharacterFormat cf) throws Exception {
        // Block, table and the other accepted keywords leave the format untouched.
        if (bu.getValue().isEqualTo(CssValue.NONE)) {
            cf.setAttribute(130, FontSupport.TRUE);
        }
    }
    @Override
    protected boolean accepts(CssValue u) {
        // Returns false for any keyword outside this set, for example flex.
        return u.isEqualTo(CssValue.INLINE) || u.isEqualTo(CssValue.BLOCK) || u.isEqualTo(CssValue.INLINE_BLOCK) ||
                u.isEqualTo(CssValue.LIST_ITEM) || u.isEqualTo(CssValue.RUN_IN) || u.isEqualTo(CssValue.TABLE)
                ||
                        u.isEqualTo(CssValue.INLINE_TABLE) || u.isEqualTo(CssValue.TABLE_ROW_GROUP) ||
                        u.isEqualTo(CssValue.TABLE_HEADER_GROUP) || u.isEqualTo(CssValue.TABLE_FOOTER_GROUP)
                        ||
                        u.isEqualTo(CssValue.TABLE_ROW) || u.isEqualTo(CssValue.TABLE_COLUMN_GROUP) ||
                        u.isEqualTo(CssValue.TABLE_COLUMN)
                        || u.isEqualTo(CssValue.TABLE_CELL) || u.isEqualTo(CssValue.TABLE_CAPTION) ||
                        u.isEqualTo(CssValue.NONE);
    }
}
