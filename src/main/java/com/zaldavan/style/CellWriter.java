/*
 * Writes a table cell's style:table-cell-properties element from its property container. A fresh
 * CellState2 is filled in four steps: reading the cell's keyed properties, filling missing border
 * sides from the table and the default style and resolving them, storing cell margins as padding
 * strings, and writing everything as attributes. Revision properties found under key 10010 are
 * read in a second pass into the same state, so their values overwrite those from the first pass.
 */
package com.zaldavan.style;

class CellWriter {
    private ExportContext context;
    private CellState2 cellState;

    CellWriter(ExportContext context) {
        this.context = context;
    }

    void writeCellStyle(StyledNode node) throws Exception {
        XmlWriter2 writer = context.getXmlWriter();
        cellState = new CellState2();
        // The container must also be a Settings, since readCellAttributes casts it for
        // readCellGeometry.
        readCellAttributes(node, (ElementContainer) node.getProperties());
        if (cellState.cellData != null) {
            readCellAttributes(node, cellState.cellData.getRevisionProps());
        }
        writer.writeStartElement("style:table-cell-properties");
        writer.writeAttributeString("fo:background-color", cellState.backgroundColor);
        writer.writeAttributeString("style:vertical-align", cellState.verticalAlign);
        cellState.borders.writeBorders(writer);
        // Writing-mode attributes are left out for ODF 1.1. A "tb-lr-v" direction is written as a
        // vertical glyph orientation of 0 instead of a writing mode.
        if (!context.getFontTable().isOdf11()) {
            if ("tb-lr-v".equals(cellState.writingMode))
                writer.writeAttributeString("style:glyph-orientation-vertical", "0");
            else
                writer.writeAttributeString("style:writing-mode", cellState.writingMode);
        }
        // Key 3180 must yield a Boolean through getOrDefault, since the value is cast and unboxed.
        writer.writeAttributeString("fo:wrap-option", ((Boolean)node.getProperties().getOrDefault(3180)).booleanValue() ? "wrap" : "no-wrap");
        writer.writeEndElement("style:table-cell-properties");
    }

    private void readCellAttributes(StyledNode node, ElementContainer element) throws Exception {
        int span = 0;
        int direction = 0;
        CellBorders2 borders = cellState.borders;
        for (int index = 0; index < element.size(); index++) {
            int key = element.keyAt(index);
            Object value = element.valueAt(index);
            // Null values are skipped, and keys not listed below are ignored.
            if (value == null)
                continue;
            switch (key) {
                case 3020:
                case 3150:
                case 3160:
                case 3190:
                case 3200:
                case 3210:
                case 3220:
                case 3900:
                    // These keys are not written; each one only adds a formatting warning.
                    context.addFormattingWarning(key, "cell", true, false);
                    break;

                case 3110:
                    borders.top.widthProperty = (LineFormat2) value;
                    break;

                case 3120:
                    borders.left.widthProperty = (LineFormat2) value;
                    break;

                case 3130:
                    borders.bottom.widthProperty = (LineFormat2) value;
                    break;

                case 3140:
                    borders.right.widthProperty = (LineFormat2) value;
                    break;

                case 3170:
                    cellState.backgroundColor = AttributeUtil.formatColor((BackgroundInfo) value);
                    break;

                case 3060:
                    span = ((Integer) value).intValue();
                    break;

                case 3050:
                    direction = ((Integer) value).intValue();
                    cellState.writingMode = FormatMappings.textDirectionName(((Integer) value).intValue());
                    break;

                case 10010: 
                    cellState.cellData = (RevisionProperties) value;
                    break;
            }
        }

        // Needs a first child with a paragraph format. Borders are resolved before the geometry is
        // read, so any nonzero padding from readCellGeometry replaces the padding set by the
        // resolve step.
        cellState.verticalAlign = FormatMappings.verticalAlignName(span, direction, node.getFirstChild().getParagraphFormat().getAlignment());
        writeBorders(node);
        readCellGeometry(node, (Settings) element);
    }

    private void readCellGeometry(StyledNode node, Settings settings) {
        FieldNode3 parent = node.getParent();
        TableStyle style = parent.getProperties();
        CellBorders2 borders = cellState.borders;
        // Each value comes from the cell settings when its key is present, otherwise from the
        // table style.
        int span = settings.has(3070) ? settings.getSpan() : style.getRowSpan();
        int offset = settings.has(3080) ? settings.getOffset() : style.getColumnSpan();
        int width = settings.has(3090) ? settings.getWidth() : style.getVerticalAlign();
        int height = settings.has(3100) ? settings.getHeight() : style.getHorizontalAlign();
        // When getTimeout() is no greater than width plus height, both values are dropped. For
        // example, width 100, height 50 and 120 leave left and right without padding.
        if (settings.getTimeout() <= width + height)
            height = width = 0;

        if (span != 0)
            borders.top.paddingValue = AttributeUtil.format(Integer.valueOf(span));
        if (offset != 0)
            borders.bottom.paddingValue = AttributeUtil.format(Integer.valueOf(offset));
        if (width != 0)
            borders.left.paddingValue = AttributeUtil.format(Integer.valueOf(width));
        if (height != 0)
            borders.right.paddingValue = AttributeUtil.format(Integer.valueOf(height));
    }

    /**
     * Each side gets exactly one candidate. Inner edges take it from the table style
     * (getPaddingTop for top and bottom, getPaddingBottom for left and right). Outer edges take it
     * from the default style's first row, where left uses getBorderRight and right uses
     * getBorderLeft. All four sides are then resolved.
     */
    private void writeBorders(StyledNode node) throws Exception {
        FieldNode3 parent = node.getParent();
        TableStyle style = parent.getProperties();
        CellBorders2 borders = cellState.borders;
        applyBorderProperty(!parent.isFirstRow(), style.getPaddingTop(), borders.top);
        applyBorderProperty(!parent.isLastRow(), style.getPaddingTop(), borders.bottom);
        applyBorderProperty(!node.isFirst(), style.getPaddingBottom(), borders.left);
        applyBorderProperty(!node.isLast(), style.getPaddingBottom(), borders.right);
        TableStyle defaults = node.getDefaultStyle().getFirstRow().getProperties();
        applyBorderProperty(parent.isFirstRow(), defaults.getBorderTop(), borders.top);
        applyBorderProperty(parent.isLastRow(), defaults.getBorderBottom(), borders.bottom);
        applyBorderProperty(node.isFirst(), defaults.getBorderRight(), borders.left);
        applyBorderProperty(node.isLast(), defaults.getBorderLeft(), borders.right);
        borders.resolveBorders(true, false);
    }

    /**
     * Fills a side only when it has no line or one equal in content to LineFormat2.DEFAULT, so a
     * border read from the cell's own properties wins.
     */
    private static void applyBorderProperty(boolean enabled, LineFormat2 spacing, BorderSide side) {
        if (!enabled)
            return;
        if (side.widthProperty == null || side.widthProperty.equalsContent(LineFormat2.DEFAULT))
            side.widthProperty = spacing;
    }
}
