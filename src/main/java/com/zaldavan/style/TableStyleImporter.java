/*
 * Reads the ODF properties elements for table, row, cell and column styles into their model
 * objects, with one importProperties overload per kind. Each overload makes one pass over the
 * element's attributes, matching names by position in a shared AttributeIndex. For tables, rows
 * and cells it then scans the child elements, reporting background-image as unsupported and
 * skipping the rest. Attributes with no model field are reported as unsupported and unknown names
 * as unexpected. Row and cell values reach their target only if at least one was stored.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.MathUtil;

class TableStyleImporter 
{
    private static final AttributeIndex styleAttributeNames;

    static {
        styleAttributeNames = new AttributeIndex("break-before", "break-after", "align", "width", "writing-mode", "background-color", "may-break-between-rows", "keep-with-next", "page-number", "rel-width", "shadow", "border-model", "display", "min-row-height", "row-height", "keep-together", "use-optimal-row-height", "glyph-orientation-vertical", "vertical-align", "wrap-option", "border-line-width", "border-line-width-bottom", "border-line-width-left", "border-line-width-right", "border-line-width-top", "cell-protect", "decimal-places", "diagonal-bl-tr", "diagonal-bl-tr-widths", "diagonal-tl-br", "diagonal-tl-br-widths", "direction", "print-content", "repeat-content", "rotation-align", "rotation-angle", "shrink-to-fit", "text-align-source", "column-width", "rel-column-width", "use-optimal-column-width");
    }

    static void importProperties(final OdfImportContext context, final SectionStyle style) {
        // Attributes are read first, while the reader is on the properties element, and its
        // children afterwards.
        readTableChildProperties(context, style);
        readTableBackground(context);
    }

    /**
     * Not supported.
     * Crawls down the child nodes looking for the table background image.
     */
    private static void readTableBackground(final OdfImportContext context) {
        final SvgPathReader reader = context.getXmlReader();
        // For each child of table-properties, background-image is reported and the loop moves on,
        // and any other child is skipped whole.
        while (reader.seekElement("table-properties")) {
            if ("background-image".equals(reader.getName())) {
                context.reportUnsupportedToken(1, true, "style:table-properties");
                continue;
            }
            reader.skipElement();
        }
    }

    /**
     * Gets the table properties.
     */
    private static void readTableChildProperties(final OdfImportContext context, final SectionStyle style) {
        final SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            // Margin attributes are stored in the style's properties by the shared helper and
            // never reach the switch.
            if (OdfImportContext.importMarginAttribute(reader, style.getProperties())) {
                continue;
            }
            final String value = reader.getValue();
            switch (TableStyleImporter.styleAttributeNames.indexOf(reader.getName())) {
                case 0: {
                    // Both break attributes map page and column to two separate flags; any other
                    // value sets both flags to false.
                    style.setWrap("page".equals(value));
                    style.setProtect("column".equals(value));
                    continue;
                }
                case 1: {
                    style.setKeepTogether("page".equals(value));
                    style.setLocked("column".equals(value));
                    continue;
                }
                case 2: {
                    // align sets the visible flag only for margins and stores FormatMappings'
                    // horizontal alignment code in the count.
                    style.setVisible("margins".equals(value));
                    style.setCount(FormatMappings.horizontalAlignCode(value));
                    continue;
                }
                case 3: {
                    style.setLimit(AttributeUtil.parseLength(value));
                    continue;
                }
                case 4: {
                    // The writing mode is stored whatever its value; only rl-tb and lr-tb pass
                    // without an unsupported-value report.
                    style.setWritingMode(value);
                    if ("rl-tb".equals(value) || "lr-tb".equals(value)) {
                        continue;
                    }
                    context.reportUnsupportedValue(256, "style:table-properties", "style:writing-mode", style.getWritingMode());
                    continue;
                }
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12: {
                    context.reportUnsupportedToken(256, false, "style:table-properties");
                    continue;
                }
                default: {
                    context.reportUnexpectedTag("style:table-properties", reader.getName());
                    continue;
                }
            }
        }
    }

    /**
     * Reads the table row properties.
     */
    static void importProperties(final OdfImportContext context, final TargetRef target) {
        // Row values collect in a fresh TableStyle that is handed to the target only if something
        // was stored, so a row with no recognised value leaves the target as it was.
        final TableStyle rowStyle = new TableStyle();
        readRowAttributes(context, rowStyle);
        readTableRowBackground(context);
        if (rowStyle.size() > 0) {
            target.setTarget(rowStyle);
        }
    }

    /**
     * Not supported.
     * Crawls down the child nodes looking for the table row background image.
     */
    private static void readTableRowBackground(final OdfImportContext context) {
        final SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("table-row-properties")) {
            if ("background-image".equals(reader.getName())) {
                context.reportUnsupportedToken(1, true, "style:table-row-properties");
                continue;
            }
            reader.skipElement();
        }
    }

    /**
     * Reads the properties for a row.
     */
    private static void readRowAttributes(final OdfImportContext context, final TableStyle rowStyle) {
        final SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            switch (TableStyleImporter.styleAttributeNames.indexOf(reader.getName())) {
                // Both heights fill the same width field, and the style code tells them apart: 0
                // for min-row-height, 1 for row-height.
                case 13: {
                    rowStyle.setBorderWidth(AttributeUtil.parseLength(reader.getValue()));
                    rowStyle.setBorderStyle(0);
                    continue;
                }
                case 14: {
                    rowStyle.setBorderWidth(AttributeUtil.parseLength(reader.getValue()));
                    rowStyle.setBorderStyle(1);
                    continue;
                }
                case 15: {
                    // Only always sets property 4360, to false; other keep-together values are
                    // ignored without a report.
                    if ("always".equals(reader.getValue())) {
                        rowStyle.setAt(4360, false);
                        continue;
                    }
                    continue;
                }
                case 0:
                case 1:
                case 5:
                case 16: {
                    context.reportUnsupportedToken(256, false, "style:table-row-properties");
                    continue;
                }
                default: {
                    context.reportUnexpectedTag("style:table-row-properties", reader.getName());
                    continue;
                }
            }
        }
    }

    /**
     * Reads the cell properties.
     */
    static void importProperties(final OdfImportContext context, final GraphicRef graphic) throws Exception {
        // Attributes fill settings and the graphic's margin, padding and border holders, then
        // children are scanned, then readCellBorders turns borders and padding into settings. The
        // graphic's settings are replaced only if something was stored, border-only cells
        // included.
        final Settings settings = new Settings();
        readCellAttributes(context, graphic, settings);
        readTableCellBackground(context);
        readCellBorders(settings, graphic);
        if (settings.size() > 0) {
            graphic.setGraphic(settings);
        }
    }

    /**
     * Not supported.
     */
    private static void readTableCellBackground(final OdfImportContext context) {
        final SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("table-cell-properties")) {
            if ("background-image".equals(reader.getName())) {
                context.reportUnsupportedToken(1, true, "style:table-cell-properties");
                continue;
            }
            reader.skipElement();
        }
    }

    /**
     * Parses the table cell properties.
     */
    private static void readCellAttributes(final OdfImportContext context, final GraphicRef graphic, final Settings settings) throws Exception {
        final SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            // Margin, padding and border attributes go to three holders on the graphic;
            // readCellBorders converts the border and padding ones into settings later.
            if (OdfImportContext.importMarginAttribute(reader, graphic.getProperties()) || OdfImportContext.importPaddingValue(reader, graphic.getTabStops()) || OdfImportContext.importBorderValue(reader, graphic.getDropCap())) {
                continue;
            }
            final String value = reader.getValue();
            switch (TableStyleImporter.styleAttributeNames.indexOf(reader.getName())) {
                // The writing mode and a glyph-orientation-vertical of "0" both store under key
                // 3050; the glyph case writes 3, and any other angle is ignored.
                case 4: {
                    readCellWritingMode(context, settings);
                    continue;
                }
                case 18: {
                    settings.storeValue(3060, FormatMappings.verticalAlignCode(value));
                    continue;
                }
                case 19: {
                    settings.setValue(3180, Boolean.valueOf("wrap".equals(value)));
                    continue;
                }
                case 17: {
                    if (!"0".equals(value)) {
                        continue;
                    }
                    settings.storeValue(3050, 3);
                    continue;
                }
                case 5: {
                    // The value already stored under 3170 is passed to parseBackground together
                    // with the new text.
                    settings.storeValue(3170, AttributeUtil.parseBackground(value, (BackgroundInfo)settings.lookupRaw(3170)));
                    continue;
                }
                case 10:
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
                case 37: {
                    context.reportUnsupportedToken(256, false, "style:table-cell-properties");
                    continue;
                }
                default: {
                    context.reportUnexpectedTag("style:table-cell-properties", reader.getName());
                    continue;
                }
            }
        }
    }

    /**
     * Assigns the writing mode.
     */
    private static void readCellWritingMode(final OdfImportContext context, final Settings settings) {
        final String value = context.getXmlReader().getValue();
        // Values other than tb-rl and lr are reported but still mapped; the code is stored only
        // when the mapping returns a non-zero value.
        if (!"tb-rl".equals(value) && !"lr".equals(value)) {
            context.reportUnsupportedValue(256, "style:table-cell-properties", "style:writing-mode", value);
        }
        final int code = FormatMappings.tabLeaderCode(value);
        if (code != 0) {
            settings.storeValue(3050, code);
        }
    }

    /**
     * Assigns the cell borders and padding.
     */
    private static void readCellBorders(final Settings settings, final GraphicRef graphic) throws Exception {
        final ParagraphBorder borders = graphic.getDropCap();
        final TabStopList padding = graphic.getTabStops();
        // Runs after the attribute pass, so the border and padding holders already hold what the
        // cell element declared.
        writeBorder(settings, borders.getTop(), 3110, padding.getLeftMargin(), 3070);
        writeBorder(settings, borders.getBottom(), 3130, padding.getRightMargin(), 3080);
        writeBorder(settings, borders.getLeft(), 3120, padding.getTopMargin(), 3090);
        writeBorder(settings, borders.getRight(), 3140, padding.getBottomMargin(), 3100);
    }

    /**
     * Converts the borders to a style setting.
     */
    private static void writeBorder(final Settings settings, final BorderLine border, final int name, final double margin, final int weight) throws Exception {
        // A null border or a zero padding leaves its key unset; a non-zero padding is converted to
        // twips before storing.
        if (border != null) {
            settings.setValue(name, BorderLine.createDefaultBorder(border));
        }
        if (!MathUtil.isZero(margin)) {
            settings.setValue(weight, AttributeUtil.toTwips(margin));
        }
    }

    /**
     * Gets a column style.
     */
    static void importProperties(final OdfImportContext context, final IntRange column) {
        final SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            switch (TableStyleImporter.styleAttributeNames.indexOf(reader.getName())) {
                // column-width becomes the range minimum as a length, and rel-column-width its
                // maximum as a count; the break and optimal-width attributes are reported as
                // unsupported.
                case 38: {
                    column.setMin(AttributeUtil.parseLength(reader.getValue()));
                    continue;
                }
                case 39: {
                    column.setMax(AttributeUtil.parseCount(reader.getValue()));
                    continue;
                }
                case 0:
                case 1:
                case 40: {
                    context.reportUnsupportedToken(256, false, "style:table-column-properties");
                    continue;
                }
                default: {
                    context.reportUnexpectedTag("style:table-column-properties", reader.getName());
                    continue;
                }
            }
        }
    }
}
