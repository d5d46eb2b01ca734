/*
 * Writes the context's color list as a \colortbl group on its own line. The table opens with a
 * bare semicolon and the loop starts at index 1, so list entry 0 is represented only by that empty
 * first entry. If the list holds one color or none, the group contains just the semicolon.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class RtfColorTableWriter
{
    static void writeColorTable(RtfWriterContext context) throws Exception
    {
        RtfTokenWriter tokens = context.getTokenWriter();
        tokens.lineBreak();
        tokens.openGroupWithWord("\\colortbl");
        tokens.writeSemicolon();
        for(int i = 1; i < context.getColors().size(); i++)
        {
            ArgbColor color = context.getColors().getColor(i);
            tokens.writeControlWithValue("\\red", color.red());
            tokens.writeControlWithValue("\\green", color.green());
            tokens.writeControlWithValue("\\blue", color.blue());
            tokens.writeSemicolon();
        }
        tokens.endGroup();
        tokens.lineBreak();
    }
}
