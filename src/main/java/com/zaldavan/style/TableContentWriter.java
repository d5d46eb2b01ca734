package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.StringUtils2;
import imaging.Units;
import java.util.Iterator;

/**
 * Processes a table:table XML tag from the document content.
 */
class TableContentWriter
{
    /**
     * Adds a new table into the specified export context.
     *
     * @param context The odf import context.
     * @param owner The section object that holds the table.
     * @throws Exception
     */
    static void writeTable(OdfImportContext context, BookmarkSource owner) throws Exception
    {
        // Start without table properties
        writeTable(context, owner, null);
    }

    /**
     * Adds a new table into the specified export context, with the specified default properties.
     *
     * @param context The odf import context.
     * @param owner The section object that holds the table.
     * @param table The table properties to start with.
     * @throws Exception
     */
    static void writeTable(OdfImportContext context, BookmarkSource owner, SectionStyle table) throws Exception
    {
        // Load any table attributes into the specified table properties instance
        context.setElementName((String) null);
        // The element name is cleared first so the table style lookup only sees a name read from
        // this element's attributes, never one left over from an earlier element.
        scanTableAttributes(context);

        // Get a table style reference
        SectionStyle properties = resolveTableProperties(context, table);

        // Add a break marker before the table
        if (properties.isWrap())
            addMarker(context, owner, TextPatterns.BREAK_MARKER);

        // Add a protect marker before the table
        if (properties.isProtect())
            addMarker(context, owner, TextPatterns.PROTECT_MARKER);

        // Write out all of the table's columns
        FillFormat formats = new FillFormat();
        // Column definitions go into properties and each table-row becomes one StyleList in
        // formats; both must be complete before any widths are computed.
        writeTableBody(context, properties, formats);
        // spanCells runs once all rows are collected and before buildTable reads the spans. After
        // the build, the order is: an empty frame (only when the owner already ends in a table),
        // then the header/footer ranges, then the table itself.
        formats.spanCells();

        // Build the list of column widths and alignments
        Block2 target = buildTable(context, properties, formats);

        // Insert a frame node if the current target is a table
        if (owner.getLastChild() instanceof Block2)
            owner.appendChild(createFrame(context.getDocument()));

        // Copy the cell ranges of the table style
        addTableRanges(context, owner, properties);

        // Set the final table and target the new wrapper
        owner.appendChild(target);

        // Add a break marker after the table
        if (properties.isKeepTogether())
            addMarker(context, owner, TextPatterns.BREAK_MARKER);

        // Add a protect marker after the table
        if (properties.isLocked())
            addMarker(context, owner, TextPatterns.PROTECT_MARKER);
    }

    /**
     * Adds a frame holding the specified marker text.
     *
     * @param context The odf import context.
     * @param owner The section object that holds the table.
     * @param marker The marker text.
     */
    private static void addMarker(OdfImportContext context, BookmarkSource owner, String marker)
    {
        // Create the target object with the specified marker
        Document3 target = new Document3(context.getDocument());
        target.getBreakFont().setFlagD(FontSupport.DEFAULT);
        target.appendChild(new TextElement2(context.getDocument(), marker));

        // Set the final table and target the new wrapper
        owner.appendChild(target);
    }

    /**
     * Adds the cell ranges of the table style to the source object.
     *
     * @param context The odf import context.
     * @param owner The bookmark source object that holds the table range.
     * @param properties The table:table properties to start with.
     */
    private static void addTableRanges(OdfImportContext context, BookmarkSource owner, SectionStyle properties) throws Exception
    {
        // Ignore if this is not a RangeHolder or already has a non-empty cell range
        RangeHolder range = Cast.cast(owner, RangeHolder.class);
        // A true result means "skip": the owner is not a RangeHolder, already has children, has no
        // parent section, or its section already has headers/footers. Copies are made only into a
        // section that has none yet, so later tables do not add them twice.
        if (isEmptyRange(range))
            return;

        // Add all of the cell ranges from the specified style
        MasterPageContext style = BodyContentDispatcher.findStyle(context.getFonts(), properties.getSectionName());
        // No master page style under the section name means there is nothing to copy.
        if (style == null)
            return;
        // Each range is deep-cloned so the style's own nodes stay attached to the style.
        for (CellRange cellRange : style.getPageStyle().getHeadersFooters())
            range.getParentSection().getHeadersFooters().add((CellRange) cellRange.cloneNode(true));
    }

    /**
     * Gets a value indicating whether the cell ranges must not be added to the specified range holder.
     * @param range The range holder to drill into.
     * @return Whether the range holder is missing or already has content.
     */
    private static boolean isEmptyRange(RangeHolder range)
    {
        // Ignore if this is not a RangeHolder or already has a non-empty cell range
        return range == null || range.getChildNodes().getCount() != 0 ||
            range.getParentSection() == null || range.getParentSection().getHeadersFooters().getCount() != 0;
    }

    /**
     * Gets the table properties or a new default instance.
     *
     * @param context The odf import context.
     * @param table The table properties to start with.
     */
    private static SectionStyle resolveTableProperties(OdfImportContext context, SectionStyle table)
    {
        // Resolve a table style from the odf import context
        SectionStyle resolved = (SectionStyle) context.getStyles().lookup(context.getElementName(), "table", context.isInTable(), true);
        // Precedence is the looked-up style, then the supplied properties, then a new default, so
        // the result is never null.
        if (resolved == null)
            if (table == null)
                return new SectionStyle();
            else
                return table;
        else
            return resolved;
    }

    /**
     * This builds the same node as addMarker but without marker text.
     */
    private static Document3 createFrame(Document2 document)
    {
        // Assemble the content node
        Document3 target = new Document3(document);
        target.getBreakFont().setFlagD(FontSupport.DEFAULT);
        return target;
    }

    /**
     * Creates the table model from the accumulated formatting information.
     *
     * @param context The odf import context.
     * @param properties The table properties to start with.
     * @param formats The source formats representing the table styles and contents.
     * @return The final table node.
     * @throws Exception
     */
    private static Block2 buildTable(OdfImportContext context, SectionStyle properties, FillFormat formats) throws Exception
    {
        // Create the target table instance
        Block2 target = new Block2(context.getDocument());

        // Determine the total available width and compute the cell width
        int totalWidth = computeTableWidth(context, properties);
        // cellWidth is the share given to columns without their own width; totalWidth is still
        // needed for relative widths.
        int cellWidth = computeColumnWidth(context, properties, formats, totalWidth);

        // Write out all of the rows specified in the formats
        Iterator iterator = formats.iterator();
        // Each element is the StyleList added for one table-row element.
        while (iterator.hasNext())
            addRow(context, properties, target, (StyleList) iterator.next(), cellWidth, totalWidth);

        // Set the table direction and keep-together flag
        applyTableDirection(properties, target);

        // Apply the table's fixed width
        if (properties != null && properties.getLimit() != Integer.MIN_VALUE)
            target.setPreferredWidth(PreferredWidth.fromRaw(properties.getLimit()));

        return target;
    }

    /**
     * Computes the total width to use for the specified table properties.
     * @param context The odf import context.
     * @param properties The table properties to start with.
     * @return The total width to use for the specified table properties.
     */
    private static int computeTableWidth(OdfImportContext context, SectionStyle properties)
    {
        // Get the master page style wrapper
        MasterPageContext style = BodyContentDispatcher.findStyle(context.getFonts(), context.getStyleName());
        // Without a master page style the page width stays 0. Otherwise the shape value is
        // converted from points to twips.
        int pageWidth = 0;
        if (style != null)
            pageWidth = Units.pointsToTwips(style.getPageStyle().getShape().getLeft());

        // Use the table's width if one is set, else the page width
        int totalWidth = properties.getLimit() == Integer.MIN_VALUE ? pageWidth : properties.getLimit();
        // Integer.MIN_VALUE marks "no fixed width". An explicit width is returned unchanged, and
        // margins are only subtracted from the page width when the style is visible.
        if (!properties.isVisible() || properties.getLimit() != Integer.MIN_VALUE)
            return totalWidth;

        // Subtract the margins from the total width
        SizeInfo size = properties.getProperties().getHorizontalMargins();
        // Each margin only counts when its mirrored flag is set. For example, 12240 - 1440 - 720 =
        // 10080 twips.
        int top = size.isYMirrored() ? AttributeUtil.toTwips(size.getYOffset()) : 0;
        int bottom = size.isXMirrored() ? AttributeUtil.toTwips(size.getXOffset()) : 0;
        return totalWidth - bottom - top;
    }

    /**
     * Adds the specified row to the current table.
     *
     * @param context The odf import context.
     * @param properties The table properties to start with.
     * @param target The target table to which the row is written.
     * @param rows The rows to write to the specified target table.
     * @param width The row width to use if the table's column cannot be used.
     * @param tableWidth The total table width.
     * @throws Exception
     */
    private static void addRow(OdfImportContext context, SectionStyle properties, Block2 target, StyleList rows, int width, int tableWidth) throws Exception
    {
        // Start from an empty cell
        StyledNode previousCell = new StyledNode(context.getDocument());
        // For the first row, cells without their own context copy this empty cell.
        FieldNode3 previousRow = null;

        // Continue from the previous row if there is one
        if (target.getFirstRow() != null)
        {
            // Continuing from the last row lets vertically spanned cells copy the cell above them.
            // Otherwise the first cell of that row is the template.
            previousRow = target.getLastRow();
            previousCell = previousRow.getFirstCell();
        }

        // The row is appended before its cells because writeCell adds to target.getLastRow(). The
        // finished row is then deep-cloned getDepth()-1 more times: a depth of 3 gives two copies,
        // and 0 or 1 gives none.
        target.appendChild(new FieldNode3(context.getDocument(), rows.getAttributes()));

        // Write all of the cells specified in the row properties
        for (int i = 0; i < rows.size(); i++)
            previousCell = writeCell(properties, target, rows, width, i, previousCell, previousRow, tableWidth);

        // If the first cell continues a vertical merge, inherit the previous row's width
        if (rows.itemAt(0).getSpanRows() == 2 && previousRow != null)
            target.getLastRow().getProperties().setWidth(previousRow.getProperties().getAvailableWidth());

        // Repeat the row as often as specified
        for (int j = 1; j < rows.getDepth(); j++)
            target.appendChild((FieldNode3) target.getLastRow().cloneNode(true));
    }

    /**
     * Returns the cell just written so the next cell in the row can copy it.
     */
    private static StyledNode writeCell(SectionStyle properties, Block2 target, StyleList rows, int width, int i, StyledNode previousCell, FieldNode3 previousRow, int tableWidth) throws Exception
    {
        // Get the buffered cell
        CellBuffer item = rows.itemAt(i);
        if (item.getContext() == null)
        {
            // A continued vertical merge copies the cell in the same column of the previous row,
            // including its width. Any other cell without context copies the previous cell in this
            // row.
            if (isSpannedBy(item, previousRow, i))
            {
                // Copy the spanned cell of the previous row
                item.setContext((StyledNode) previousRow.getCells().get(i).cloneNode(false));

                // Take the width of the spanned cell above
                item.getContext().getBorderHelper().setWidth(PreferredWidth.fromRaw(previousRow.getCells().get(i).getBorderHelper().getWidth()));
            }
            else
                item.setContext((StyledNode) previousCell.cloneNode(false));

            // Cells merged horizontally get no width
            if (item.getSpanColumns() == 2)
                item.getContext().getBorderHelper().setWidth(PreferredWidth.fromRaw(0));
        }
        else
        {
            // Compute the width using the number of merged columns
            if (item.getSpanColumns() != 2)
            {
                // Horizontally merged continuation cells (span 2) keep the width already assigned
                // to them.
                int weightedWidth = computeSpanWidth(properties, width, i, item, tableWidth);
                item.getContext().getBorderHelper().setWidth(PreferredWidth.fromRaw(weightedWidth));
            }
        }

        // Set the merge kinds
        item.getContext().getBorderHelper().setColumnCount(item.getSpanColumns());
        // The merge kinds are copied whether the context was cloned or supplied.
        item.getContext().getBorderHelper().setRowCount(item.getSpanRows());

        // Write the cell to the current row and target the cell
        target.getLastRow().getCells().add(item.getContext());
        previousCell = item.getContext();

        return previousCell;
    }

    /**
     * Gets a value indicating whether the specified next vertical cell is spanned by its antecedent.
     * @param item The item to test.
     * @param previousRow The previous row.
     * @param columnIndex The column index to test.
     * @return Whether the next vertical cell is spanned by the specified column.
     */
    private static boolean isSpannedBy(CellBuffer item, FieldNode3 previousRow, int columnIndex)
    {
        // This requires a previous row that has a cell at the same column index.
        return item.getSpanRows() == 2 &&
            previousRow != null && previousRow.getCells().get(columnIndex) != null;
    }

    /**
     * Sums the widths of the item's repeated columns, starting at column i. Without properties, or
     * with no repeated columns, the result is 0.
     */
    private static int computeSpanWidth(SectionStyle properties, int width, int i, CellBuffer item, int tableWidth)
    {
        // Without table properties there is no width
        int weightedWidth = 0;
        if (properties == null)
            return weightedWidth;

        // When all columns are defined, widths are relative: max 2 of a total of 6 in a 9000-wide
        // table gives 2 * 9000 / 6 = 3000. Multiplying before dividing keeps the precision.
        int total = properties.sumWidths();
        for (int j = 0; j < item.getRepeatColumns(); j++)
        {
            // Ignore if this is not a column index
            if (i + j >= properties.getColumns().size())
                continue;

            // Ignore if the column range in null
            IntRange range = (IntRange) properties.getColumns().get(i + j);
            // Indexes past the defined columns and null ranges add nothing. An unset min
            // (0x80000000, the same as Integer.MIN_VALUE) falls back to the default width.
            if (range == null)
                continue;

            // Use the relative column width if requested
            if (properties.allDefined())
                weightedWidth += range.getMax() * tableWidth / total;
            else
                weightedWidth += (range.getMin() == 0x80000000) ? width : range.getMin();
        }

        return weightedWidth;
    }

    /**
     * Assigns directionality for the specified content node or styles.
     *
     * @param properties The table properties to start with.
     * @param table The target table to which the row is written.
     */
    private static void applyTableDirection(SectionStyle properties, Block2 table) throws Exception
    {
        // Ignore if there are no properties
        if (properties == null)
            return;

        // Set the writing direction and the keep-together flag
        if ("rl-tb".equals(properties.getWritingMode()))
            table.setBidi(true);
        else if ("lr-tb".equals(properties.getWritingMode()))
            table.setBidi(false);
        // Writing modes other than rl-tb and lr-tb leave the bidi flag as it is.
        table.setKeepTogether(properties.getLimit());
    }

    /**
     * Computes the column width to use for the specified table properties.
     *
     * @param context The odf import context.
     * @param properties The table properties to start with.
     * @param formats The fill formats for which content and style information is being gathered.
     * @param totalWidth The total available table width.
     * @return The default column width.
     */
    private static int computeColumnWidth(OdfImportContext context, SectionStyle properties, FillFormat formats, int totalWidth)
    {
        // Get the master page style wrapper
        MasterPageContext style = BodyContentDispatcher.findStyle(context.getFonts(), context.getStyleName());
        // Both a missing master page style and missing properties give a default width of 0.
        if (style == null)
            return 0;

        // Determine the width of columns without a specified width
        int unset = 0;
        int fixed = 0;
        if (properties == null)
            return 0;

        // Columns the rows use beyond the defined ones also count as unset. For example, (9000 -
        // 3000) / 3 = 2000, and integer division drops any remainder.
        for (IntRange range : (Iterable<IntRange>) properties.getColumns())
            if (range.getMin() == Integer.MIN_VALUE)
                unset++;
            else
                fixed += range.getMin();

        // Count the columns of the rows that have no column definition
        if (formats.getColumnCount() > properties.getColumns().size())
            unset += formats.getColumnCount() - properties.getColumns().size();

        // Share the remaining width among all unset columns
        if (unset > 0)
            return (totalWidth - fixed) / unset;
        else
            return 0;
    }

    /**
     * The position of each string fixes the case numbers used below. Entries 0-14 are table
     * attributes and 15-31 are child elements, so inserting a name shifts every later case.
     */
    private static final AttributeIndex tableAttributes = new AttributeIndex(
            "is-sub-table", "name", "print", "print-ranges",
            "protected", "protection-key", "protection-key-digest-algorithm", "template-name",
            "use-banding-columns-styles", "use-banding-rows-styles", "use-first-column-styles",
            "use-first-row-styles", "use-last-column-styles", "use-last-row-styles",
            "id", "table-column", "table-columns", "table-row", "table-rows",
            "table-header-rows", "dde-source", "forms", "desc",
            "named-expressions", "scenario", "shapes", "table-column-group",
            "table-header-columns", "table-row-group", "table-source", "title",
            "soft-page-break");

    /**
     * Processes all of the attributes of the current table.
     *
     * @param context The odf import context.
     */
    private static void scanTableAttributes(OdfImportContext context)
    {
        SvgPathReader reader = context.getXmlReader();
        // Common attributes are tried first; only the rest reach the table-specific switch.
        for (; reader.hasAttributesExcludingXmlns(); )
        {
            // Import any common attributes
            if (context.importCommonAttribute(reader))
                continue;

            // Handle the specified table attributes
            switch (tableAttributes.indexOf(reader.getName()))
            {
            // Specifies whether a table is a subtable.
                case 0: //is-sub-table
                // Specifies the text-content id of a table.
                case 1: //name
                // Specifies if the table is printed or not.
                case 2: //print
                // Specifies list of cell ranges that are be printed.
                case 3: //print-ranges
                // Specifies whether a table is protected.
                case 4: //protected
                // Specifies the protection key of a table.
                case 5: //protection-key
                // Specifies the protection key algorithm used.
                case 6: //protection-key-digest-algorithm
                // Specifies the name of a table template attached to a table.
                case 7: //template-name
                // Specifies whether the use banding columns styles checkbox should be ticked or not.
                case 8: //use-banding-columns-styles
                // Specifies whether the use banding rows styles checkbox should be ticked or not.
                case 9: //use-banding-rows-styles
                // Specifies, whether the use first column styles check box should be ticked or not.
                case 10: //use-first-column-styles
                // Specifies, whether the use first row styles check box should be ticked or not.
                case 11: //use-first-row-styles
                // Specifies, whether the use last column styles checkbox should be ticked or not.
                case 12: //use-last-column-styles
                // Specifies, whether the use last row styles checkbox should be ticked or not.
                case 13: //use-last-row-styles

                case 14: //id
                    // Every recognised table attribute (cases 0-14) is reported as unsupported and
                    // otherwise ignored.
                    context.reportUnsupportedToken(256, false, "table:table");
                    break;
                // Child element names (indexes 15 and up) arriving as attributes also land here.
                default:
                    // Report any unexpected tags and skip them
                    context.reportUnexpectedTag("table:table", reader.getName());
                    break;
            }
        }
    }

    /**
     * Processes table:table XML tag from the document content.
     *
     * @param context The odf import context.
     * @param properties The table properties to start with.
     * @param formats The fill formats for which content and style information is being gathered.
     * @throws Exception
     */
    static void writeTableBody(OdfImportContext context, SectionStyle properties, FillFormat formats) throws Exception
    {
        // Clear any previous columns
        SvgPathReader reader = context.getXmlReader();
        // The columns are cleared so that columns from an earlier use of the same properties do
        // not add to this table's columns.
        properties.getColumns().clear();

        // Handle each child of the "table" XML tag, but ignore any other tags
        for (; reader.seekElement("table"); )
            switch (tableAttributes.indexOf(reader.getName()))
            {
            // Specifies a set of table column tags.
                case 15: //table-column
                    ColumnParser.readTableColumns(context, properties);
                    break;

                // Specifies groups of table-column tags.
                case 16: //table-columns
                    writeTableColumns(context, properties);
                    break;

                // Specifies a set of table row tags.
                case 17: //table-row
                    TableRowsWriter.writeRow(context, formats, properties);
                    break;

                // Specifies groups of table-row tags.
                case 18: //table-rows
                // Specifies groups of table-header-row tags.
                case 19: //table-header-rows
                    // Both row groups share one walker; it marks rows as headers only for
                    // table-header-rows.
                    writeTableRowGroup(context, properties, formats);
                    break;

                // The following tags are not supported
                case 20: //dde-source
                case 21: //forms
                case 22: //desc
                case 23: //named-expressions
                case 24: //scenario
                case 25: //shapes
                case 26: //table-column-group
                case 27: //table-header-columns
                case 28: //table-row-group
                case 29: //table-source
                case 30: //title
                case 31: //soft-page-break
					context.reportUnsupportedToken(1, true, "table:table");
                    break;

                // Skip any other tags
                default:
                    // Unknown children are skipped so the reader moves past their whole subtree.
                    reader.skipElement();
                    break;
            }
    }

    /**
     * Processes columns for the current table.
     *
     * @param context The odf import context.
     * @param properties The table properties to start with.
     */
    private static void writeTableColumns(OdfImportContext context, SectionStyle properties)
    {
        // Handle each column of the "table-columns" XML tag, but ignore any other tags
        SvgPathReader reader = context.getXmlReader();
        for (; reader.seekElement("table-columns"); )
        {
            // Specifies a set of table column tags.
            if ("table-column".equals(reader.getName()))
            {
                // A table-column inside table-columns is read exactly like a direct table-column
                // child.
                ColumnParser.readTableColumns(context, properties);
                continue;
            }

            // Skip any other tags
            reader.skipElement();
        }
    }

    /**
     * Processes groups of table rows.
     *
     * @param context The odf import context.
     * @param properties The table properties to start with.
     * @param formats The fill formats for which content and style information is being gathered.
     * @throws Exception
     */
    private static void writeTableRowGroup(OdfImportContext context, SectionStyle properties, FillFormat formats) throws Exception
    {
        // Handle each row of the group XML tag, but ignore any other tags
        SvgPathReader reader = context.getXmlReader();
        // The group's name and prefix are captured before the loop moves the reader onto child
        // elements. The name bounds the loop and marks header rows; the prefix only shapes the
        // report text.
        String groupName = reader.getName();
        String groupPrefix = reader.getAttributeName();
        for (; reader.seekElement(groupName); )
            switch (tableAttributes.indexOf(reader.getName()))
            {
                // Specifies a set of table row tags.
                case 17: //table-row
                    // Only rows inside table-header-rows are flagged as headers.
                    TableRowsWriter.writeRow(context, formats, properties, "table-header-rows".equals(groupName));
                    break;
                case 31: //soft-page-break
					context.reportUnsupportedToken(1, true, StringUtils2.format("{0}:{1}", new Object[] { groupPrefix, groupName }));
                    break;
                default:
                    // Skip any other tags
                    reader.skipElement();
                    break;
            }
    }

}
