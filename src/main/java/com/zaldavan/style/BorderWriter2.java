package com.zaldavan.style;

import imaging.Units;


// --------------------------------------------------------------------
// Writes a border definition to the output.
// --------------------------------------------------------------------

class BorderWriter2 {
    // --------------------------------------------------------------------
    // Writes the border properties to the output if the border is visible
    // --------------------------------------------------------------------

    static void writeBorder(RtfWriterContext ctx, LineFormat2 border) throws Exception {
        if (border.isEnabled()) {
            writeBorderProps(ctx, border);
        }
    }

    // --------------------------------------------------------------------
    // Writes the border properties to the output.
    // --------------------------------------------------------------------

    static void writeBorderProps(RtfWriterContext ctx, LineFormat2 border) throws Exception {
        RtfTokenWriter writer = ctx.getTokenWriter();
        int type;

        // If the smooth flag is set, the \brdrart keyword is written with
        // the art name of the border type.

        if (border.isSmooth()) {
            writer.writeControlWithText("\\brdrart", BorderArt.artNameOf(border.getType()));
            type = BorderArt.artWidthToRtf(border.getWidth());
        } else {
            writer.writeControlWord(BorderKeywords.keywordOf(border.getType()));
            type = Units.pointsToTwips(border.getWidth());
        }

        writer.writeControlWithValue("", type);
        writer.writeControlWithValue("", ctx.getColorIndex(
                border.getColor()));
        writer.writeControlWithValue("", Units.pointsToTwips(border.getDistanceFromText()));
        writer.writeFlag("\\brdrframe", border.isInverted());
        writer.writeControlWithValue("", border.getStyleFlags());
    }
}
