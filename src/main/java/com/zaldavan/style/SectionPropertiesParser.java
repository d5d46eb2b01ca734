/*
 * Reads a section-properties element into a page reference, handling its attributes first and then
 * its child elements. One attribute value changes the page: dont-balance-text-columns set to
 * "false". A columns child is read into a DataStyle, which is stored on the page only if it gained
 * any entries. Other known names are reported as unsupported, and unknown attributes as
 * unexpected.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class SectionPropertiesParser
{
    /**
     * One index serves both switches. Positions 0 to 6 are matched as attribute names and
     * positions 7 to 9 as child element names. An attribute named "columns" therefore lands in the
     * attribute default and is reported as unexpected.
     */
    private static final AttributeIndex SECTION_KEYS = new AttributeIndex(
            "dont-balance-text-columns", "background-color", "margin-left",
            "margin-right", "editable", "protect", "writing-mode", "columns",
            "background-image", "notes-configuration");

    static void parseSection(OdfImportContext context, PageRef page)
    {
        DataStyle settings = new DataStyle();
        parseAttributes(context, page);
        parseChildren(context, settings);
        // An empty result leaves the page's existing settings untouched rather than replacing them
        // with an empty set.
        if (settings.size() > 0)
            page.setPage(settings);
    }

    private static void parseAttributes(OdfImportContext context, PageRef page)
    {
        SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns())
        {
            switch (SECTION_KEYS.indexOf(reader.getName()))
            {
                case 0: // dont-balance-text-columns
                    // Only the exact string "false" acts. "true" or any other value leaves the
                    // page's visibility as it is.
                    if ("false".equals(reader.getValue()))
                        page.setVisible(false);
                    break;
                case 1: // background-color
                case 2: // margin-left
                case 3: // margin-right
                case 4: // editable
                case 5: // protect
                case 6: // writing-mode
                    context.reportUnsupportedToken(256,
                            false, "style:section-properties");
                    break;
                default:
                    context.reportUnexpectedTag("style:section-properties",
                            reader.getName());
                    break;
            }
        }
    }

    private static void parseChildren(OdfImportContext context,
            DataStyle settings)
    {
        SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("section-properties"))
        {
            switch (SECTION_KEYS.indexOf(reader.getName()))
            {
                case 7: // columns
                    SectionLayoutReader.readColumns(context, settings);
                    break;
                case 8: // background-image
                    context.reportUnsupportedToken(
                            1, true,
                            "style:section-properties");
                    break;
                case 9: // notes-configuration
                    context.reportUnsupportedToken(256, true,
                            "style:section-properties");
                    break;
                default:
                    // Unknown children, including names that are only valid as attributes, are
                    // skipped whole, so the loop resumes at the next sibling.
                    reader.skipElement();
                    break;
            }
        }
    }
}
