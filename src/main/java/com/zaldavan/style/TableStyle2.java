/*
 * Maps a table cell element to CSS declarations: fixed defaults first, then values from the
 * enclosing table, then from the parent row, then from the cell itself. The same property can be
 * added several times in that order, for example padding as a default and again from cellpadding,
 * so the RuleSet receives the later value after the earlier one. borderMode is set by the
 * constructor and changes only how a cell's nowrap is treated.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;

class TableStyle2 extends StyleMapper {

    /**
     * Compared only against 2, in the nowrap handling of applyCellStyle.
     */
    private int borderMode;
    /**
     * Keyword order none, groups, rows, cols, all drives the switch in applyTableBorder.
     */
    private static final AttributeIndex rulesKeywords;

    TableStyle2(int borderMode) {
        this.borderMode = borderMode;
    }

    @Override
    protected boolean isHiddenCheckEnabled() {
        return false;
    }

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        // Defaults: gray borders on all four sides, a padding of 1.0 with length unit 6 on each
        // side, and inherited vertical alignment.
        rules.add(declaration("display", CssValue.TABLE_CELL));
        ColorTerm color = new ColorTerm(ArgbColor.GRAY);
        rules.add(declaration("border-top-color", color));
        rules.add(declaration("border-right-color", color));
        rules.add(declaration("border-bottom-color", color));
        rules.add(declaration("border-left-color", color));
        LengthValue length = new LengthValue(1.0, 6);
        rules.add(declaration("padding-top", length));
        rules.add(declaration("padding-right", length));
        rules.add(declaration("padding-bottom", length));
        rules.add(declaration("padding-left", length));
        rules.add(declaration("vertical-align", CssValue.INHERIT));
        if (element.getAttribute("hidden") != null) {
            rules.add(declaration("visibility", CssValue.COLLAPSE));
        }
        // A th cell is also made bold; other local names add no font-weight.
        if ("th".equals(element.getLocalName())) {
            rules.add(declaration("font-weight", CssValue.BOLD));
        }
        // Table first, then row, then cell, so the cell's own values are added last.
        applyTableBorder(element, rules);
        applyRowStyle(element, rules);
        applyCellStyle(element, rules);
    }

    private void applyTableBorder(Attributes element, RuleSet rules) {
        // A cell with no enclosing table skips every table-level rule, including background,
        // bordercolor and cellpadding.
        Attributes findTable = findTable(element);
        if (findTable == null) {
            return;
        }
        // The table's background is applied to each of its cells.
        applyBackground(findTable, rules);
        LengthValue length = new LengthValue(1.0, 6);
        String v = findTable.getAttribute("border");
        // Any border value other than 0 gives a one-unit inset border on all sides, so border="2"
        // and border="1" act alike, while border="0" adds none.
        if (v != null && Util.parseIntOrDefault(v) != 0) {
            rules.add(declaration("border-top-width", length));
            rules.add(declaration("border-right-width", length));
            rules.add(declaration("border-bottom-width", length));
            rules.add(declaration("border-left-width", length));
            rules.add(declaration("border-top-style", CssValue.INSET));
            rules.add(declaration("border-right-style", CssValue.INSET));
            rules.add(declaration("border-bottom-style", CssValue.INSET));
            rules.add(declaration("border-left-style", CssValue.INSET));
        }
        // The rules value is lowercased so that ALL matches all; a missing attribute becomes empty
        // and matches no case.
        String lowerCase2 = findTable.getAttributeOrDefault("rules", "").toLowerCase();
        switch (rulesKeywords.indexOf(lowerCase2)) {
            // none, groups and rows all turn cell borders off, though the widths are still
            // declared.
            case 0:
            case 1:
            case 2: {
                rules.add(declaration("border-top-width", length));
                rules.add(declaration("border-right-width", length));
                rules.add(declaration("border-bottom-width", length));
                rules.add(declaration("border-left-width", length));
                rules.add(declaration("border-top-style", CssValue.NONE));
                rules.add(declaration("border-right-style", CssValue.NONE));
                rules.add(declaration("border-bottom-style", CssValue.NONE));
                rules.add(declaration("border-left-style", CssValue.NONE));
                break;
            }
            // cols draws solid left and right borders only.
            case 3: {
                rules.add(declaration("border-top-width", length));
                rules.add(declaration("border-right-width", length));
                rules.add(declaration("border-bottom-width", length));
                rules.add(declaration("border-left-width", length));
                rules.add(declaration("border-top-style", CssValue.NONE));
                rules.add(declaration("border-right-style", CssValue.SOLID));
                rules.add(declaration("border-bottom-style", CssValue.NONE));
                rules.add(declaration("border-left-style", CssValue.SOLID));
                break;
            }
            // all draws solid borders on every side.
            case 4: {
                rules.add(declaration("border-top-width", length));
                rules.add(declaration("border-right-width", length));
                rules.add(declaration("border-bottom-width", length));
                rules.add(declaration("border-left-width", length));
                rules.add(declaration("border-top-style", CssValue.SOLID));
                rules.add(declaration("border-right-style", CssValue.SOLID));
                rules.add(declaration("border-bottom-style", CssValue.SOLID));
                rules.add(declaration("border-left-style", CssValue.SOLID));
                break;
            }
        }
        // bordercolor is parsed before the branch so that both branches can use it.
        CssValue parseColor = ColorParser.parseColor(findTable.getAttribute("bordercolor"));
        // These are the same five keywords as rulesKeywords: with a recognised rules value the
        // color falls back to black when bordercolor is missing or does not parse, replacing the
        // gray default; otherwise the color changes only if bordercolor parsed.
        if ("none".equals(lowerCase2) || "groups".equals(lowerCase2) || "rows".equals(lowerCase2) || "cols".equals(lowerCase2) || "all".equals(lowerCase2)) {
            if (parseColor == null) {
                parseColor = new ColorTerm(ArgbColor.BLACK);
            }
            rules.add(declaration("border-top-color", parseColor));
            rules.add(declaration("border-right-color", parseColor));
            rules.add(declaration("border-bottom-color", parseColor));
            rules.add(declaration("border-left-color", parseColor));
        } else if (parseColor != null) {
            rules.add(declaration("border-top-color", parseColor));
            rules.add(declaration("border-right-color", parseColor));
            rules.add(declaration("border-bottom-color", parseColor));
            rules.add(declaration("border-left-color", parseColor));
        }
        // A parsed cellpadding overrides the default padding on all four sides.
        CssValue parseIndexLength = ColorParser.parseIndexLength(findTable.getAttribute("cellpadding"));
        if (parseIndexLength != null) {
            rules.add(declaration("padding-top", parseIndexLength));
            rules.add(declaration("padding-right", parseIndexLength));
            rules.add(declaration("padding-bottom", parseIndexLength));
            rules.add(declaration("padding-left", parseIndexLength));
        }
        // Checks the cell rather than the table, and is reached only when a table was found.
        if (element.getAttribute("nowrap") != null) {
            rules.add(declaration("white-space", CssValue.NOWRAP));
        }
    }

    // Walks up from a cell through its row and optional row group to the enclosing table
    private static Attributes findTable(Attributes element) {
        Attributes orDefault = element.getParentElement();
        if (orDefault != null && "tr".equals(orDefault.getLocalName())) {
            orDefault = orDefault.getParentElement();
            if (orDefault != null && ("thead".equals(orDefault.getLocalName()) || "tbody".equals(orDefault.getLocalName()) || "tfoot".equals(orDefault.getLocalName()))) {
                orDefault = orDefault.getParentElement();
            }
        }
        // Besides a cell in a tr, this also accepts a cell whose parent is the table itself; any
        // other chain, such as a row whose parent is a div, yields null.
        return (orDefault == null || !"table".equals(orDefault.getLocalName())) ? null : orDefault;
    }

    private void applyRowStyle(Attributes element, RuleSet rules) {
        // Only a direct tr parent counts; the attributes of a row group are never read.
        Attributes orDefault = element.getParentElement();
        if (orDefault == null || !"tr".equals(orDefault.getLocalName())) {
            orDefault = null;
        }
        if (orDefault == null) {
            return;
        }
        // Row height, background and alignment are added before the cell's own values, which
        // applyCellStyle adds next.
        applyHeight(orDefault, rules);
        applyBackground(orDefault, rules);
        applyAlign(orDefault, rules, true);
    }

    private void applyCellStyle(Attributes element, RuleSet rules) {
        applyHeight(element, rules);
        applyBackground(element, rules);
        applyAlign(element, rules, true);
        applyVerticalAlign(element, rules);
        CssValue parseNumeric = ColorParser.parseNumeric(element.getAttribute("width"));
        if (parseNumeric != null) {
            rules.add(declaration("width", parseNumeric));
        }
        if (element.getAttribute("nowrap") != null) {
            // With borderMode 2 and a width whose parsed type is 4, nowrap gives white-space
            // normal; in every other case it gives nowrap.
            if (this.borderMode == 2 && parseNumeric != null && parseNumeric.getType() == 4) {
                rules.add(declaration("white-space", CssValue.NORMAL));
            } else {
                rules.add(declaration("white-space", CssValue.NOWRAP));
            }
        }
    }

    static {
        rulesKeywords = new AttributeIndex(new String[] { "none", "groups", "rows", "cols", "all" });
    }

}
