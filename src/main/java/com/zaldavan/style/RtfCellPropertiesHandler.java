/*
 * Turns a styled node's cell settings into RTF cell control words, written through the writer
 * context's token writer. writeCellProperties walks the settings once. Width, vertical alignment,
 * text direction, style, alignment, padding and flag properties are written as soon as their key
 * is met. The six borders and the shading are only collected during that walk. After the loop they
 * are written in a fixed order, and each one falls back to a value looked up on the node when the
 * settings gave none of its own.
 */
package com.zaldavan.style;

class RtfCellPropertiesHandler
{
    /**
     * Context whose token writer receives all output; writeBorder also reads its export options
     * and passes the context itself to BorderWriter2.
     */
    private RtfWriterContext rtfWriter;
    static boolean debug = false;

    RtfCellPropertiesHandler(RtfWriterContext rtfWriter)
    {
        this.rtfWriter = rtfWriter;
    }

    /**
     * Each value must be of the type its case casts to, or a ClassCastException is thrown; a null
     * Integer or Boolean value fails on unboxing. Keys 3010 and 10010 are passed over on purpose,
     * and keys with no case write nothing.
     */
    void writeCellProperties(StyledNode node) throws Exception
    {
        Settings properties = node.getProperties();
        LineFormat2 topBorder = null;
        LineFormat2 rightBorder = null;
        LineFormat2 leftBorder = null;
        LineFormat2 bottomBorder = null;
        LineFormat2 diagonalDownBorder = null;
        LineFormat2 diagonalUpBorder = null;
        BackgroundInfo shading = null;
        // Settings are read by position through keyAt and valueAt, so the scalar control words
        // come out in the order the settings hold them.
        for(int i = 0; i < properties.size(); i++)
        {
            int key = properties.keyAt(i);
            Object value = properties.valueAt(i);
            switch(key)
            {
                case 3010:
                case 10010:
                    break;
                case 3020:
                    getRtfWriter().writeSpacing("", "\\clwWidth", (PreferredWidth) value);
                    break;
                case 3030:
                    writeVerticalAlignment(((Integer) value).intValue());
                    break;
                case 3040:
                    writeTextDirection(((Integer) value).intValue());
                    break;
                case 3050:
                    getRtfWriter().writeControlWord(ControlWords.styleName(((Integer) value).intValue()));
                    break;
                case 3060:
                    getRtfWriter().writeControlWord(ControlWords.alignName(((Integer) value).intValue()));
                    break;
                case 3070:
                    // Each padding case writes the amount and then a second control word from the
                    // same case, so the pair stays together.
                    getRtfWriter().writeControlWithValue("\\clpadl", ((Integer) value).intValue());
                    getRtfWriter().writeControlWord("\\clpadfl3");
                    break;
                case 3080:
                    getRtfWriter().writeControlWithValue("\\clpadb", ((Integer) value).intValue());
                    getRtfWriter().writeControlWord("");
                    break;
                case 3090:
                    getRtfWriter().writeControlWithValue("\\clpadt", ((Integer) value).intValue());
                    getRtfWriter().writeControlWord("\\clpadft3");
                    break;
                case 3100:
                    getRtfWriter().writeControlWithValue("\\clpadr", ((Integer) value).intValue());
                    getRtfWriter().writeControlWord("\\clpadfr3");
                    break;
                case 3110:
                    leftBorder = (LineFormat2) value;
                    break;
                case 3120:
                    topBorder = (LineFormat2) value;
                    break;
                case 3130:
                    bottomBorder = (LineFormat2) value;
                    break;
                case 3140:
                    rightBorder = (LineFormat2) value;
                    break;
                case 3150:
                    diagonalUpBorder = (LineFormat2) value;
                    break;
                case 3160:
                    diagonalDownBorder = (LineFormat2) value;
                    break;
                case 3170:
                    shading = (BackgroundInfo) value;
                    break;
                case 3180:
                    // Key 3180 writes the inverse of its flag and 3190 writes it as given: for a
                    // value of true, 3180 calls writeFlag with false.
                    getRtfWriter().writeFlag("", !((Boolean) value).booleanValue());
                    break;
                case 3190:
                    getRtfWriter().writeFlag("", ((Boolean) value).booleanValue());
                    break;
                case 3220:
                    getRtfWriter().writeFlag("\\clhidemark", ((Boolean) value).booleanValue());
                    break;
                default:
                    if(debug)
                    {
                    }
                    break;
            }
        }
        // Writing the borders here, not inside the loop, fixes their order as top, right, left,
        // bottom, diagonal down, diagonal up. It also lets a border whose key was absent still be
        // written from the node's looked-up value.
        writeBorder(topBorder, node, 3120, "");
        writeBorder(rightBorder, node, 3140, "");
        writeBorder(leftBorder, node, 3110, "");
        writeBorder(bottomBorder, node, 3130, "");
        writeBorder(diagonalDownBorder, node, 3160, "");
        writeBorder(diagonalUpBorder, node, 3150, "");
        writeShading(shading, node);
    }

    /**
     * Only directions 1 and 2 produce output; any other number writes nothing.
     */
    private void writeTextDirection(int direction) throws Exception
    {
        switch(direction)
        {
            case 1:
                getRtfWriter().writeControlWord("");
                break;
            case 2:
                getRtfWriter().writeControlWord("");
                break;
        }
    }

    /**
     * Only alignments 1 and 2 produce output; any other number writes nothing.
     */
    private void writeVerticalAlignment(int alignment) throws Exception
    {
        switch(alignment)
        {
            case 1:
                getRtfWriter().writeControlWord("");
                break;
            case 2:
                getRtfWriter().writeControlWord("");
                break;
        }
    }

    /**
     * The collected border is replaced by the value looked up under id when it is null, has a
     * parent, or has the same content as LineFormat2.DEFAULT. The looked-up value is then used
     * with no null check.
     */
    private void writeBorder(LineFormat2 border, PropertyStore properties, int id, String keyword) throws Exception
    {
        if(border == null || border.hasParent() || border.equalsContent(LineFormat2.DEFAULT))
        {
            border = (LineFormat2) properties.lookupValue(id);
        }
        // With compact export, a disabled border is left out entirely. Otherwise the keyword is
        // followed by the border's properties, or by \brdrnone when the border is disabled.
        if(!border.isEnabled() && this.rtfWriter.getOptions().isExportCompactSize())
        {
            return;
        }
        getRtfWriter().writeControlWord(keyword);
        if(border.isEnabled())
        {
            BorderWriter2.writeBorderProps(this.rtfWriter, border);
        }
        else
        {
            getRtfWriter().writeControlWord("\\brdrnone");
        }
    }

    /**
     * Falls back to the shading stored under 3170 when none was collected or the collected one is
     * empty. Output is written only when the shading reports isSet, using the pattern's size name
     * as the pattern word.
     */
    private void writeShading(BackgroundInfo shading, PropertyStore properties) throws Exception
    {
        if(shading == null || shading.isEmpty())
        {
            shading = (BackgroundInfo) properties.lookupValue(3170);
        }
        if(shading.isSet())
        {
            RtfBorderWriter.writeBorder(this.rtfWriter, shading, "", "\\clcbpat", "\\clcfpat", ControlWords.sizeName(shading.getPattern()));
        }
    }

    /**
     * Fetched from the context on every call rather than cached.
     */
    private RtfTokenWriter getRtfWriter()
    {
        return this.rtfWriter.getTokenWriter();
    }
}
