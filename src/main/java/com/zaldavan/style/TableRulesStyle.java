/*
 * Maps a column group element to table-column-group display, collapses it when hidden is present,
 * and draws solid side borders when its parent table has rules="groups".
 */
package com.zaldavan.style;

class TableRulesStyle extends StyleMapper {

    @Override
    protected boolean isHiddenCheckEnabled() {
        return false;
    }

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declaration("display", CssValue.TABLE_COLUMN_GROUP));
        if (element.getAttribute("hidden") != null) {
            rules.add(declaration("visibility", CssValue.COLLAPSE));
        }
        Attributes parent = element.getParentElement();
        // The rules value is compared case-insensitively, so GROUPS matches; a missing rules
        // attribute reads as empty and adds no borders.
        if (parent != null && "table".equals(parent.getLocalName()) && "groups".equals(parent.getAttributeOrDefault("rules", "").toLowerCase())) {
            LengthValue length = new LengthValue(1.0, 6);
            rules.add(declaration("border-right-width", length));
            rules.add(declaration("border-left-width", length));
            rules.add(declaration("border-right-style", CssValue.SOLID));
            rules.add(declaration("border-left-style", CssValue.SOLID));
        }
    }

}
