package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import java.util.ArrayList;

/**
 * Populates the row information for the current fill format.
 */
class TableRowsWriter
{
    /**
     * Writes out the fill format for the current table row.
     *
     * @param context The odf import context.
     * @param formats The fill formats for which content and style information is being gathered.
     * @param style The table properties.
     * @throws Exception
     */
    static void writeRow(OdfImportContext context, FillFormat formats, SectionStyle style) throws Exception
    {
        // Rows outside a header group are never flagged as headers.
        writeRow(context, formats, style, false);
    }

    /**
     * Writes out the fill format for the current table row optionally indicating the heading rows.
     *
     * @param context The odf import context.
     * @param formats The fill formats for which content and style information is being gathered.
     * @param style The table properties.
     * @param headerRows Indicates if the rows are part of an heading section.
     * @throws Exception
     */
    static void writeRow(OdfImportContext context, FillFormat formats, SectionStyle style, boolean headerRows) throws Exception
    {
        StyleList rows = new StyleList();
        // The element name is cleared so the row style lookup only sees a name read from this
        // row's attributes.
        context.setElementName((String) null);

        // Write out all of the row attributes
        writeRowAttributes(context, rows);

        // Lookup the physical table-row style information
        TargetRef rowRef = (TargetRef) context.getStyles().lookup(
            context.getElementName(), "table-row", context.isInTable(), true);

        // Apply the row style to the row attributes
        if (rowRef != null && rowRef.getTarget() != null)
            rowRef.getTarget().setContent(rows.getAttributes());

        // Add the row content to the fill format
        ListUtils.add((ArrayList) formats, (Object) rows);
        // The row is added to formats before its cells are parsed; it is the same object that
        // writeRowCells fills in.
        writeRowCells(context, style, rows);

        // Apply the table's size offset to the row
        if (style != null)
            rows.getAttributes().setWidth(AttributeUtil.toTwips(style.getProperties().getHorizontalMargins().getXOffset()));

        // Set the header flag if the row needs to be repeated
        if (headerRows)
            rows.getAttributes().setProperty(4040, true);

        // Keep track of the maximum number of columns
        formats.setColumnCount(Math.max(formats.getColumnCount(), rows.size()));
    }

    /**
     * The string order fixes the case numbers: 0-3 are row attributes and 4-5 are child cell
     * elements.
     */
    private static final AttributeIndex rowAttributes =
        new AttributeIndex("number-rows-repeated", "default-cell-style-name",
        "visibility", "id", "table-cell", "covered-table-cell");

    /**
     * Processes any attributes specified for the current row.
     *
     * @param context The odf import context.
     * @param rows The rows that will be populated with attribute information.
     */
    private static void writeRowAttributes(OdfImportContext context, StyleList rows)
    {
        // Read all of the attributes of this row
        SvgPathReader reader = context.getXmlReader();
        for (; reader.hasAttributesExcludingXmlns(); )
        {
            // Import any common attributes
            if (context.importCommonAttribute(reader))
                continue;

            // Handle the specified table-row attributes
            switch (rowAttributes.indexOf(reader.getName()))
            {
                case 0: //number-rows-repeated
                    // Specifies the number of rows for which this row serves as a template.
                    rows.setDepth(reader.getValueAsInt());
                    break;
                case 1: //default-cell-style-name
                    // Specifies the name of the default-cell-style that is supposed to apply to cells in the row.
                    rows.setName(reader.getValue());
                    break;
                case 2: //visibility
                case 3: //id
                    context.reportUnsupportedToken(256, false, "table:table-row");
                    break;
                default:
                    // Report any unexpected tags and skip them
                    context.reportUnexpectedTag("table:table-row", reader.getName());
                    break;
            }
        }
    }

    /**
     * Processes any cells specified for the current row.
     *
     * @param context The odf import context.
     * @param style The table style with the style information for this row.
     * @param rows The fill format for whose cell style information is being gathered.
     * @throws Exception
     */
    private static void writeRowCells(OdfImportContext context, SectionStyle style, StyleList rows) throws Exception
    {
        // Handle each cell inside the "table-row" XML tag, but ignore any other tags
        SvgPathReader reader = context.getXmlReader();
        for (; reader.seekElement("table-row"); )
            switch (rowAttributes.indexOf(reader.getName()))
            {
                case 4: //table-cell
                    RowCellParser.parse(context, style, rows, false);
                    break;
                case 5: //covered-table-cell
                    // Covered cells use the same parser, with the covered flag set.
                    RowCellParser.parse(context, style, rows, true);
                    break;
                default:
                    // Other children are skipped so the reader moves past their subtree.
                    reader.skipElement();
                    break;
            }
    }

}
