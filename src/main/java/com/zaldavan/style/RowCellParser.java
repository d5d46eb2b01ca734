/*
 * Imports one table cell element into a row. A regular cell becomes a CellBuffer with its value
 * text, span counts, cell-style properties and parsed content, followed by placeholder cells for
 * the extra columns it spans. A covered cell adds nothing; its attributes and children are only
 * reported as unsupported or unexpected. Attribute and child names are matched by their position
 * in one AttributeIndex, so every case number depends on that list's order.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.ListUtils;

class RowCellParser 
{
    private static final AttributeIndex cellAttributeNames;

    static {
        cellAttributeNames = new AttributeIndex("style-name", "boolean-value", "currency", "date-value", "string-value", "time-value", "value", "value-type", "content-validation-name", "formula", "number-columns-repeated", "protect", "protected", "id", "number-columns-spanned", "number-rows-spanned", "number-matrix-columns-spanned", "number-matrix-rows-spanned", "scene", "a", "caption", "circle", "connector", "control", "custom-shape", "ellipse", "frame", "g", "line", "measure", "page-thumbnail", "path", "polygon", "polyline", "rect", "regular-polygon", "annotation", "cell-range-source", "detective", "table", "alphabetical-index", "bibliography", "change", "change-end", "change-start", "h", "illustration-index", "list", "numbered-paragraph", "object-index", "p", "section", "soft-page-break", "table-index", "table-of-content", "user-index");
    }

    /**
     * Reads the cell data for a row.
     */
    static void parse(final OdfImportContext context, final SectionStyle style, final StyleList row, final boolean covered) throws Exception {
        // Attributes are read before the reader moves into the covered cell's children.
        if (covered) {
            readCoveredCellProperties(context);
            readCoveredCellAttributes(context);
        }
        else {
            final CellBuffer cell = new CellBuffer();
            cell.setContext(new StyledNode(context.getDocument()));
            // Cleared so the lookup falls back to the row's name unless the attribute pass set a
            // name.
            context.setElementName(null);
            readCellAttributes(context, cell);
            if (Checks.isNullOrEmpty(context.getElementName())) {
                context.setElementName(row.getName());
            }
            // The name is looked up as a table-cell style. When that style carries a graphic
            // settings object, its values are copied into the cell's property collection before
            // any content is read.
            final GraphicRef graphic = (GraphicRef) context.getStyles().lookupStyle(context.getElementName(), "table-cell", context.isInTable(), true);
            if (graphic != null && graphic.getGraphic() != null) {
                graphic.getGraphic().copyTo((PropertyCollection)cell.getContext().getProperties());
            }
            readCellContent(context, cell.getContext(), style);
            ListUtils.addAndGetIndex(row, cell);
            // The cell is added first, so the placeholders for its spanned columns follow it in
            // the row.
            addCoveredCells(style, row, cell);
        }
    }

    /**
     * Adds covered cells for the columns spanned by the cell.
     */
    private static void addCoveredCells(final SectionStyle style, final StyleList row, final CellBuffer cell) {
        // Adds repeatColumns - 1 placeholders and stops once the row is as wide as the table's
        // column list. style must be non-null whenever the cell spans more than one column. A
        // 3-column span added as the second cell of a 5-column table gets two placeholders,
        // bringing the row to 4; in a 3-column table it gets only one.
        for (int i = 1; i < cell.getRepeatColumns() && row.size() < style.getColumns().size(); ++i) {
            final CellBuffer coveredCell = new CellBuffer();
            // Span marker 2 marks a placeholder. The row repeat is copied, so FillFormat.spanCells
            // also carries each placeholder column down the rows below.
            coveredCell.setSpanColumns(2);
            coveredCell.setSpanRows(cell.getSpanRows());
            coveredCell.setRepeatColumns(cell.getRepeatColumns());
            coveredCell.setRepeatRows(cell.getRepeatRows());
            ListUtils.addAndGetIndex(row, coveredCell);
        }
    }

    /**
     * Reports the covered cell attributes as unsupported.
     */
    private static void readCoveredCellProperties(final OdfImportContext context) {
        final SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            // Indexes 0 to 13 are the cell attributes; any of them on a covered cell is reported
            // as unsupported, and any other name as unexpected.
            switch (RowCellParser.cellAttributeNames.indexOf(reader.getName())) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13: {
                    context.reportUnsupportedToken(256, false, "table:covered-table-cell");
                    continue;
                }
                default: {
                    context.reportUnexpectedTag("table:covered-table-cell", reader.getName());
                    continue;
                }
            }
        }
    }

    /**
     * Reads the cell attributes.
     */
    private static void readCellAttributes(final OdfImportContext context, final CellBuffer cell) {
        final SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            // Common attributes are offered to the context first; only the ones it declines reach
            // the switch.
            if (context.importCommonAttribute(reader)) {
                continue;
            }
            switch (RowCellParser.cellAttributeNames.indexOf(reader.getName())) {
                // value becomes the cell text. Each spanned count sets the matching repeat and
                // marks the cell with span marker 1 as the start of a merge.
                case 6: {
                    cell.setText(reader.getValue());
                    continue;
                }
                case 14: {
                    cell.setRepeatColumns(reader.getValueAsInt());
                    cell.setSpanColumns(1);
                    continue;
                }
                case 15: {
                    cell.setRepeatRows(reader.getValueAsInt());
                    cell.setSpanRows(1);
                    continue;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 16:
                case 17: {
                    context.reportUnsupportedToken(256, false, "table:table-cell");
                    continue;
                }
                default: {
                    context.reportUnexpectedTag("table:table-cell", reader.getName());
                    continue;
                }
            }
        }
    }

    /**
     * Reads the cell contents.
     */
    private static void readCellContent(final OdfImportContext context, final StyledNode node, final SectionStyle style) throws Exception {
        final SvgPathReader reader = context.getXmlReader();
        // Advances the reader past the start element. The name it then reports is passed to the
        // converter along with the cell's node and the table style.
        reader.hasNext();
        BodyContentDispatcher.convertChildrenFiltered(context, reader.getName(), node, style);
        applyCellFlag(context, node);
    }

    /**
     * Sets the cell flag.
     */
    private static void applyCellFlag(final OdfImportContext context, final StyledNode node) {
        // Property 1220 is set only when the cell's node is a Document3 and the context is not at
        // its start.
        if (node.getNode() instanceof Document3 && !context.isAtStart()) {
            ((Document3)node.getNode()).getAttributes().setPropertyValue(1220);
        }
    }

    /**
     * Reports the child elements of a covered cell as unsupported.
     */
    private static void readCoveredCellAttributes(final OdfImportContext context) {
        final SvgPathReader reader = context.getXmlReader();
        // Moves into the covered cell's children. Each child named at indexes 18 to 55 is reported
        // as unsupported with the flag true, and any other as unexpected, until seekElement finds
        // no more children.
        reader.hasNext();
        while (reader.seekElement("covered-table-cell")) {
            switch (RowCellParser.cellAttributeNames.indexOf(reader.getName())) {
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55: {
                    context.reportUnsupportedToken(1, true, "table:covered-table-cell");
                    continue;
                }
                default: {
                    context.reportUnexpectedTag("table:covered-table-cell", reader.getName());
                    continue;
                }
            }
        }
    }
}
