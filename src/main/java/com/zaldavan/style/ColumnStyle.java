package com.zaldavan.style;

/**
 * Maps a column element. Width is declared only when the attribute parses. It is not inherited.
 */
class ColumnStyle extends StyleMapper {

    @Override
    protected boolean isInheritable() {
        return false;
    }

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declare("display", CssValue.TABLE_COLUMN));
        if (element.getAttribute("hidden") != null) {
            rules.add(declare("visibility", CssValue.COLLAPSE));
        }
        CssValue width = ColorParser.parseNumeric(element.getAttribute("width"));
        if (width != null) {
            rules.add(declare("width", width));
        }
    }

}
