package com.zaldavan.style;

/**
 * Relationship types by number, in their strict or transitional form: 0 officeDocument, 20 chart, 21 to 24
 * the diagram colors, data, layout and quick style, 36 chart user shapes, 37 diagram drawing,
 * 49 and 50 chart style and chart color style.
 */
class PartNames
{
    private static final String TRANSITIONAL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    private static final String STRICT = "http://purl.oclc.org/ooxml/officeDocument/relationships/";

    /** The relationship type of the given number; an unknown number throws. */
    static String get(int type, boolean strict)
    {
        // Only the prefix differs between the strict and transitional forms of the types built
        // from it.
        String prefix = strict ? STRICT : TRANSITIONAL;
        switch (type)
        {
            case 0: return prefix + "officeDocument";
            case 20: return prefix + "chart";
            case 21: return prefix + "diagramColors";
            case 22: return prefix + "diagramData";
            case 23: return prefix + "diagramLayout";
            case 24: return prefix + "diagramQuickStyle";
            case 36: return prefix + "chartUserShapes";
            // Types 37, 49 and 50 use fixed addresses outside both prefixes, so the strict flag
            // does not change them.
            case 37: return "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing";
            case 49: return "http://schemas.microsoft.com/office/2011/relationships/chartStyle";
            case 50: return "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle";
            // Any number not listed throws rather than returning null.
            default: throw new IllegalArgumentException("Unknown relationship type " + type + ".");
        }
    }
}
