/*
 * Reads the entries of an RTF color table group. The \red, \green and \blue words set the
 * components, and each semicolon ends one entry, which is appended to the inline stream's color
 * list. An entry with no control word before its semicolon becomes TRANSPARENT, which matches the
 * bare first entry that RtfColorTableWriter writes.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;

class RtfColorTableReader extends RtfDestination
{
    private boolean useDefault;
    private int red;
    private int green;
    private int blue;
    /**
     * Positions 0, 1 and 2 must match the cases in handleControl.
     */
    private static final AttributeIndex colorKeywords = new AttributeIndex( "\\red", "\\green", "\\blue");

    RtfColorTableReader(RtfReaderContext writer)
    {
        super(writer);
    }

    /**
     * Starting the group marks the pending entry as empty, so a leading bare semicolon yields
     * TRANSPARENT.
     */
    @Override
    void beginControl(RtfToken token)
    {
        useDefault = true;
    }

    @Override
    void handleControl(RtfToken token) throws Exception
    {
        switch(colorKeywords.indexOf(token.readText()))
        {
            case 0:
                red = token.parseNumber();
                break;
            case 1:
                green = token.parseNumber();
                break;
            case 2:
                blue = token.parseNumber();
                break;
            default:
                writer.warnUnsupportedElement(token.readText());
                break;
        }
        // Any control word, even an unsupported one that only raised a warning, marks the entry as
        // real. So "\foo;" yields ArgbColor(0, 0, 0), not TRANSPARENT.
        useDefault = false;
    }

    @Override
    void handleValue(RtfToken token)
    {
        // Text other than a semicolon is ignored.
        if(token.isSemicolon())
        {
            ArgbColor color = useDefault? ArgbColor.TRANSPARENT : new ArgbColor(red, green, blue);
            writer.getInlineStream().addColor(color);
            resetColor();
        }
    }

    /**
     * Clears the components after each entry so values do not carry over. In "\red255;\green9;"
     * the second entry has red 0.
     */
    private void resetColor()
    {
        useDefault = true;
        red = 0;
        green = 0;
        blue = 0;
    }
}
