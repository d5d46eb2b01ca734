/*
 * Maps a column element to table-column display, collapses it when hidden is present, and copies a
 * width the parser accepts.
 */
package com.zaldavan.style;

class ColumnStyle extends StyleMapper {

    @Override
    protected boolean isHiddenCheckEnabled() {
        return false;
    }

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declaration("display", CssValue.TABLE_COLUMN));
        if (element.getAttribute("hidden") != null) {
            rules.add(declaration("visibility", CssValue.COLLAPSE));
        }
        // When parseNumeric yields null, no width declaration is added.
        CssValue width = ColorParser.parseNumeric(element.getAttribute("width"));
        if (width != null) {
            rules.add(declaration("width", width));
        }
    }

}
