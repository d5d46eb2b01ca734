/*
 * Reads one table column element's attributes and appends one column entry per repeat to the
 * table's SectionStyle. Each entry is resolved from the named table-column style, or is a new
 * IntRange when no style is found.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.ListUtils;

class ColumnParser
{
    private static final AttributeIndex columnAttributeNames;

    static {
        columnAttributeNames = new AttributeIndex("number-columns-repeated", "default-cell-style-name", "visibility", "id");
    }

    /**
     * Reads the columns for a table.
     */
    static void readTableColumns(final OdfImportContext context, final SectionStyle style) {
        // Cleared so that the lookup in addColumns sees only the name left by this element's
        // attribute pass, not one from an earlier element.
        context.setElementName(null);
        final int columnCount = readColumnRepeat(context);
        addColumns(context, style, columnCount);
    }

    /**
     * Adds column repeats to a table.
     */
    private static void addColumns(final OdfImportContext context, final SectionStyle style, int columnCount) {
        if (style == null) {
            return;
        }
        // Adds columnCount entries, none when the count is zero or negative. The style is looked
        // up once per entry, and a fresh IntRange stands in when the cast result is null. A repeat
        // value of 3 grows the columns list by three.
        while (columnCount-- > 0) {
            IntRange column = Cast.cast(context.getStyles().lookupStyle(context.getElementName(), "table-column", context.isInTable(), true), IntRange.class);
            if (column == null) {
                column = new IntRange();
            }
            ListUtils.addAndGetIndex(style.getColumns(), column);
        }
    }

    /**
     * Parses the column attributes and returns the repeat count.
     */
    private static int readColumnRepeat(final OdfImportContext context) {
        final SvgPathReader reader = context.getXmlReader();
        // Defaults to 1 when number-columns-repeated is absent. Common attributes go to
        // importCommonAttribute first, and the other listed names are reported as unsupported.
        int columnCount = 1;
        while (reader.hasAttributesExcludingXmlns()) {
            if (context.importCommonAttribute(reader)) {
                continue;
            }
            switch (ColumnParser.columnAttributeNames.indexOf(reader.getName())) {
                case 0: {
                    columnCount = reader.getValueAsInt();
                    continue;
                }
                case 1:
                case 2:
                case 3: {
                    context.reportUnsupportedToken(256, false, "table:table-column");
                    continue;
                }
                default: {
                    context.reportUnexpectedTag("handle", reader.getName());
                    continue;
                }
            }
        }
        return columnCount;
    }
}
