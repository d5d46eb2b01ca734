package com.zaldavan.style;

import imaging.Cast;
import imaging.IntStack;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.Units;

/**
 * OpenDocument table exporter.
 */
class TableExporter
{
    /**
     * Creates a new instance.
     * @param context The ODF export context.
     */
    TableExporter(ExportContext context)
    {
        m_context = context;
        m_styleWriter = new StyleWriter(m_context);
    }

    /**
     * Called before each table.
     * @param table The source table instance.
     * @throws Exception
     */
    int startTable(Block2 table) throws Exception
    {
        // Skip non-table blocks
        if (!table.hasContent())
        {
            // A table without content is exported as a plain node; no frame is pushed for it.
            m_context.exportNode(table, null);
            return 1;
        }

        // Start processing a new table
        m_frameStack.push(new MergeLayout(table, true, false, false));

        // Leave out the table if it should not be exported
        if (shouldSkipTable(table))
            return 0;

        // The frame was pushed before the skip test, so endTable's unconditional pop always has a
        // match.
        m_currentFrame().resetRow();
        int[] columnWidths = m_currentFrame().getColumnWidths();
        // Layout mode writes the styles and frame mode writes the content elements. Each next*Name
        // call advances a shared counter, so the two paths must call them in the same order for
        // the Table, Column, Row and Cell names to refer to each other.
        if (m_context.isLayoutMode())
            writeTableWithColumns(table, columnWidths);

        if (m_context.isFrameMode())
            writeTableElement(table, columnWidths);
        return 0;
    }

    private void writeTableElement(Block2 table, int[] columnWidths)
    {
        // The enclosing table's cell count is saved here and restored in endTable under the same
        // frame-mode, not-skipped, nested conditions.
        if (table.isNestedTable())
            m_tableState.push(m_cellCount);

        m_context.getXmlWriter().writeStartElement("table:table");
        m_context.getXmlWriter().writeAttribute("table:style-name", nextTableName());
        // Only the number of columns matters here; the widths are written in the column styles.
        for (int columnWidth : columnWidths)
            m_context.getXmlWriter().writeElement("table:table-column", new Object[] { "table:style-name", nextColumnName() });
    }

    /**
     * Writes the table style and the column styles.
     * @param table The source table instance.
     * @param columnWidths The column widths.
     */
    private void writeTableWithColumns(Block2 table, int[] columnWidths)
    {
        writeTableStart(table);
        writeColumns(columnWidths);
    }

    private void writeColumns(int[] columnWidths)
    {
        for (int columnWidth : columnWidths)
        {
            // Write the column style name
            m_styleWriter.writeStyle(nextColumnName(), "table-column");

            // Write the column properties
            m_context.getXmlWriter().writeElement("style:table-column-properties", new Object[]{
                "style:column-width", AttributeUtil.format(Integer.valueOf(columnWidth))});

            // End of the column style
            m_context.getXmlWriter().writeEndElement("style:style");
        }
    }

    private void writeTableStart(Block2 table)
    {
        // Write the table style name
        m_styleWriter.writeStyle(nextTableName(), "table");
        m_styleWriter.writeMasterPage(false, true);

        // Write the table properties
        writeTableProperties(table);

        // End the style
        m_context.getXmlWriter().writeEndElement("style:style");
    }

    /**
     * Writes any common object styles.
     *
     * @param table The source table instance.
     */
    private void writeTableProperties(Block2 table)
    {
        // Write out the table styles
        writeAttributes(table.getFirstRow().getProperties());
        // The table-level properties are taken from the first row's properties, so the table must
        // have a row.
        XmlWriter2 xml = m_context.getXmlWriter();

        // Start the properties
        xml.writeStartElement("style:table-properties");
        xml.writeAttribute("table:align", Util.horizontalAlignName(table.getAlignment()));

        // Write the width and indent
        xml.writeAttribute("style:width", AttributeUtil.format(Integer.valueOf(m_currentFrame().getTotalWidth())));
        xml.writeAttribute("fo:margin-left", computeMarginLeft());

        // Write out the writing mode
        Object rightToLeft = table.getFirstRow().getProperties().getOwnValue(4380);
        // When the value is absent, no writing mode is written. When present, it is cast to
        // Boolean.
        if (rightToLeft != null)
            xml.writeAttribute("style:writing-mode", (Boolean) rightToLeft ? "rl-tb" : "lr-tb");

        // End the node
        xml.writeEndElement("style:table-properties");
    }

    /**
     * Writes out any table attributes.
     *
     * @param style The table style.
     */
    private void writeAttributes(TableStyle style)
    {
        for (int i = 0; i < style.size(); i++)
        {
            // Don't write null attributes
            int id = style.keyAt(i);
            // Null values are skipped before the id switch.
            if (style.valueAt(i) == null)
                continue;

            switch (id)
            {
                case 4005:
                case 4140:
                case 4150:
                case 4160:
                case 4170:
                case 4180:
                case 4190:
                case 4200:
                case 4210:
                case 4220:
                case 4230:
                case 4240:
                case 4250:
                case 4260:
                case 4270:
                case 4280:
                case 4290:
                case 4330:
                case 4350:
                case 4500:
                case 4510:
                case 4520:
                case 5000:
                case 5010:
                case 5100:
                case 5101:
                case 5102:
                case 5103:
                case 5104:
                case 5105:
                    // These properties have no table export and only raise a formatting warning;
                    // the two groups differ only in the flags passed.
                    m_context.addFormattingWarning(id, "table", true, false);
                    break;

                case 4400:
                case 5015:
                    m_context.addFormattingWarning(id, "table", false, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called after each table.
     *
     * @param table The source table instance.
     * @throws Exception
     */
    int endTable(Block2 table) throws Exception
    {
        // Close the table and restore the cell count of an enclosing table
        if (!shouldSkipTable(table) && m_context.isFrameMode())
        {
            m_context.getXmlWriter().writeEndElement("table:table");
            if (table.isNestedTable())
                m_cellCount = m_tableState.pop();
        }

        // Pop the table off the stack
        m_frameStack.pop();
        // The frame was popped whether or not the table was skipped, mirroring startTable; the
        // node itself is exported afterwards.
        m_context.exportNode(table, null);
        return 0;
    }

    /**
     * Called just before each row.
     * @param row The row's source node.
     * @throws Exception
     */
    int startRow(FieldNode3 row) throws Exception
    {
        // Skip this row if its table is not exported
        if (shouldSkipTable(row.getBlock()))
            return 0;

        // Reset the cell count and start the next row
        m_cellCount = 0;
        // m_cellCount restarts at 0 so endRow can tell whether this row wrote any cell.
        m_currentFrame().startColumns();

        if (m_context.isLayoutMode())
            writeRowProperties(row);

        if (m_context.isFrameMode())
            writeRowStart(row);
        return 0;
    }

    /**
     * Appended just before each row.
     * @param row The table row source instance.
     */
    private void writeRowStart(FieldNode3 row)
    {
        // Each header row opens its own table-header-rows element, which endRow closes again.
        XmlWriter2 xml = m_context.getXmlWriter();

        // Write out any header rows
        if (row.getProperties().isHeadingRow())
            xml.writeStartElement("table:table-header-rows");

        // Start the row tag
        xml.writeStartElement("table:table-row");
        xml.writeAttribute("table:style-name", nextRowName());
    }

    private void writeRowProperties(FieldNode3 row)
    {
        XmlWriter2 xml = m_context.getXmlWriter();

        // Write out the style name
        m_styleWriter.writeStyle(nextRowName(), "table-row");

        // Write out the row properties
        TableStyle style = getRowProperties(row);
        // A row style element is always written; the properties element only when a height is set
        // or the row must be kept together.
        if (!isDefaultRowHeight(style))
        {
            // Start the table with specified height
            xml.writeStartElement("style:table-row-properties");

            // Write out the row height
            if (style.getFirstAt(4120) != null)
            {
                // Write the height value
                String height = AttributeUtil.format(Integer.valueOf(style.getBorderWidth()));
                // Height kind 1 writes an exact height and kind 0 a minimum height; any other kind
                // writes no height.
                if (style.getBorderStyle() == 1)
                    xml.writeAttribute("style:row-height", height);
                else if (style.getBorderStyle() == 0)
                    xml.writeAttribute("style:min-row-height", height);
            }

            // Write out the keep-together flag
            if (!style.allowsBreakAcrossPages())
                xml.writeAttribute("fo:keep-together", "always");

            // End the tag
            xml.writeEndElement("style:table-row-properties");
        }

        // Write the style name
        xml.writeEndElement("style:style");
    }

    /**
     * Gets the table-row properties.
     * @param row The cell style.
     * @return The style.
     */
    private static TableStyle getRowProperties(FieldNode3 row)
    {
        // Select the first cell
        TableStyle style = row.getProperties();
        // The cell's style is used when there is one, otherwise the row's own properties.
        TableStyle cell = style.getCellOrSelf();
        if (cell != null)
            style = cell;

        // Return the selected style
        return style;
    }

    /**
     * Determine whether the row needs no row properties.
     * @param style The table style.
     * @return Whether the row has no specified height and may break across pages.
     */
    private static boolean isDefaultRowHeight(TableStyle style)
    {
        // Returns true when there is no height (or kind 2) and the row may break across pages.
        return (style.getFirstAt(4120) == null ||
            style.getBorderStyle() == 2) && style.allowsBreakAcrossPages();
    }

    /**
     * Called just after each row.
     *
     * @param row The row's source node.
     * @throws Exception
     */
    int endRow(FieldNode3 row) throws Exception
    {
        if (!shouldSkipTable(row.getBlock()) && m_context.isFrameMode())
        {
            // A row that wrote no cells gets one covered cell per column so it keeps the table's
            // column count.
            XmlWriter2 xml = m_context.getXmlWriter();

            // Write out covered cells if this row is empty
            if (m_cellCount == 0)
                for (int i = 0; i < m_currentFrame().getColumnCount(); i++)
                    xml.writeEmptyElement("table:covered-table-cell");

            // End the row's tag
            xml.writeEndElement("table:table-row");

            // Write out any header row we might be in
            if (row.getProperties().isHeadingRow())
                xml.writeEndElement("table:table-header-rows");
        }

        // Frame position and node export advance even for skipped tables, keeping the frame in
        // step with the tree.
        m_currentFrame().advanceRow();
        m_context.exportNode(row, null);
        return 0;
    }

    /**
     * Called before each cell.
     * @param cell The source cell instance.
     * @throws Exception
     */
    int startCell(StyledNode cell) throws Exception
    {
        // Skip this cell if its table is not exported
        if (shouldSkipTable(cell.getDefaultStyle()))
            return 0;

        XmlWriter2 xml = m_context.getXmlWriter();
        // Hidden cells return 1 and write nothing of their own. Only in frame mode with column
        // count 2 is a covered cell written to hold their place.
        if (cell.getBorderHelper().isHidden())
        {
            // Determine if we need to write a covered cell before skipping
            if (m_context.isFrameMode() && cell.getBorderHelper().getColumnCount() == 2)
                xml.writeEmptyElement("table:covered-table-cell");
            return 1;
        }

        // Write the cell style
        if (m_context.isLayoutMode())
            writeCellContent(cell);

        // Appended just before each cell
        if (m_context.isFrameMode())
            writeCellStart(xml);
        return 0;
    }

    /**
     * The cell is counted and opened only when the frame has a current cell; isCellExported tests
     * the same condition so each start tag gets its end tag.
     */
    private void writeCellStart(XmlWriter2 xml)
    {
        // Don't write out anything if we don't have a current cell
        if (m_currentFrame().getCurrentCell() == null)
            return;

        // Count the cell written in this row
        m_cellCount++;

        // Start the cell tag
        xml.writeStartElement("table:table-cell");
        xml.writeAttribute("table:style-name", nextCellName());

        // Check for multiple columns
        if (m_currentFrame().getCurrentCell().getColumnSpan() > 1)
            xml.writeIntAttribute("table:number-columns-spanned", m_currentFrame().getCurrentCell().getColumnSpan());

        // Check for multiple rows
        if (m_currentFrame().getCurrentCell().getRowSpan() > 1)
            xml.writeIntAttribute("table:number-rows-spanned", m_currentFrame().getCurrentCell().getRowSpan());

    }

    /**
     * Appended just before each cell.
     * @param cell The source cell node.
     * @throws Exception
     */
    private void writeCellContent(StyledNode cell) throws Exception
    {
        m_styleWriter.writeStyle(nextCellName(), "table-cell");

        // Write the cell properties
        CellWriter cellWriter = new CellWriter(m_context);
        cellWriter.writeCellStyle(cell);

        // End the style
        m_context.getXmlWriter().writeEndElement("style:style");
    }

    /**
     * Called just after each cell.
     * @param cell The source cell instance.
     * @throws Exception
     */
    int endCell(StyledNode cell) throws Exception
    {
        // End the cell if its position was exported
        if (isCellExported(cell))
            m_context.getXmlWriter().writeEndElement("table:table-cell");

        // The column advances for every cell, exported or not.
        m_currentFrame().advanceColumn();
        m_context.exportNode(cell, null);
        return 0;
    }

    /**
     * Determines whether the position of the specified cell has been exported.
     * @param cell The cell instance.
     * @return Whether the position of the specified cell has been exported.
     * @throws Exception
     */
    private boolean isCellExported(StyledNode cell) throws Exception
    {
        return !shouldSkipTable(cell.getDefaultStyle()) && m_context.isFrameMode() && m_currentFrame().getCurrentCell() != null;
    }

    /**
     * Generates the next table style name.
     *
     * @return The next table style name.
     */
    private String nextTableName()
    {
        m_context.setTableIndex(m_context.getTableIndex() + 1);
        return StringUtils2.format("Table{0}", new Object[] { m_context.getTableIndex() });
    }

    /**
     * Generates the next column style name.
     *
     * @return The next column style name.
     */
    private String nextColumnName()
    {
        m_context.setColumnIndex(m_context.getColumnIndex() + 1);
        return StringUtils2.format("Column{0}", new Object[] { m_context.getColumnIndex() });
    }

    /**
     * Generates the next row style name.
     *
     * @return The next row style name.
     */
    private String nextRowName()
    {
        m_context.setRowIndex(m_context.getRowIndex() + 1);
        return StringUtils2.format("Row{0}", new Object[] { m_context.getRowIndex() });
    }

    /**
     * Generates the next cell style name.
     *
     * @return The next cell style name.
     */
    private String nextCellName()
    {
        m_context.setCellIndex(m_context.getCellIndex() + 1);
        return StringUtils2.format("Cell{0}", new Object[] { m_context.getCellIndex() });
    }

    /**
     * Computes the left margin of the table from its alignment.
     *
     * @return The left margin.
     */
    private String computeMarginLeft()
    {
        // Determine the space left beside the table
        int pageWidth = Units.pointsToTwips(availableWidth());
        int totalWidth = m_currentFrame().getTotalWidth();
        int indentWidth = pageWidth - totalWidth;
        int left;
        switch (m_currentFrame().getTable().getAlignment())
        {
            // Alignment 1 centres the table and 2 right-aligns it. For example, 12000 - 9000 =
            // 3000, which gives 1500 when centred and 3000 when right-aligned.
            case 1:
                left = indentWidth / 2;
                break;
            case 2:
                left = indentWidth;
                break;
            default:

                // Use the minimum available width
                Block2 table = m_currentFrame().getTable();
                // For other alignments, the smallest available width over all rows is used. With
                // no rows, the value stays at Integer.MAX_VALUE.
                left = Integer.MAX_VALUE;
                for (FieldNode3 row = table.getFirstRow(); row != null; row = row.getNext())
                    left = Math.min(row.getProperties().getAvailableWidth(), left);
                break;
        }

        return AttributeUtil.format(Integer.valueOf(left));
    }

    /**
     * Determines the available width for the table.
     * @return The available width for the table.
     */
    private double availableWidth()
    {
        // Determine the table container to traverse upwards
        Block2 table = m_currentFrame().getTable();
        // Inside a cell (node type 7), the space is the cell length minus its paddings.
        if (table.getParent().getNodeType() == 7)
        {
            // Determine the available width from the parent cell
            ElementStyle border = ((StyledNode) table.getParent()).getBorderHelper();
            return border.getLength() - border.getPaddingTopWeight() - border.getPaddingRightWeight();
        }
        else
        {
            // Determine the frame the table is in
            ElementWrapper frame = (ElementWrapper) table.getAncestor(2);
            // Otherwise the walk goes up through ElementWrapper parents until it reaches section
            // start 2 or the root.
            while (frame.getProperties().getSectionStart() != 2 && !frame.isRoot())
            {
                ElementWrapper wrapper = Cast.cast(frame.getParent(), ElementWrapper.class);
                if (wrapper != null)
                    frame = wrapper;
            }

            // Determine the frame's insets
            ShapeProperties properties = frame.getShape();
            // Each inset falls back to a default unless the frame sets its own key.
            double left = AttributeUtil.defaultInset(3d);
            if (frame.getProperties().containsKey(2280))
                left = properties.getInsetLeft();

            double right = AttributeUtil.defaultInset(1.499d);
            if (frame.getProperties().containsKey(2290))
                right = properties.getInsetTop();

            return properties.getLeft() - left - right;
        }
    }

    /**
     * Determines whether to skip the specified table.
     * @param source The table instance to test.
     * @return Whether to skip the specified table.
     */
    private boolean shouldSkipTable(Block2 source) throws Exception
    {
        // Determine whether the table is in the main text (not a header or footer)
        boolean insideField = m_context.isInlineNode(source);

        // Skip the table depending on the export mode and its position
        return m_context.isTextSuppressed() ||
            m_context.getMode() == 6 ||
            ((!m_context.isDocumentMode() || !insideField) && (m_context.getMode() != 3 && m_context.getMode() != 4 || insideField)) ||
            (source.getParent() instanceof Block && SpanHelper.isConnectable(Cast.cast(source.getParent(), Block.class)));
    }

    /**
     * Gets the current table frame object.
     *
     * @return The current table frame object.
     */
    private MergeLayout m_currentFrame()
    {
        // The top of the frame stack belongs to the innermost table being exported.
        return Cast.cast(m_frameStack.peek(), MergeLayout.class);
    }

    /**
     * Holds the current context used for the exporter.
     */
    private ExportContext m_context;

    /**
     * Holds the style writer.
     */
    private StyleWriter m_styleWriter;

    /**
     * Holds the number of cells written in the current row.
     */
    private int m_cellCount;

    /**
     * Holds the saved cell counts of enclosing tables.
     */
    private IntStack m_tableState = new IntStack();

    /**
     * Holds a stack of frames.
     */
    private ReversedStack m_frameStack = new ReversedStack();
}
