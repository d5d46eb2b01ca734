/*
 * Writes a BackgroundInfo as three or four RTF control words whose names the caller supplies,
 * choosing the form by the shading pattern.
 */
package com.zaldavan.style;

class RtfBorderWriter {
    static void writeBorder(RtfWriterContext context, BackgroundInfo border, String widthKeyword, String styleKeyword, String colorKeyword, String altKeyword) throws Exception {
        RtfTokenWriter writer = context.getTokenWriter();

        switch (border.getPattern()) {
            // No shading: no width keyword is written, the foreground index is written only when
            // it is not 0, and the background index is always written.
            case TextureIndex.TEXTURE_NONE:
            case TextureIndex.TEXTURE_NIL:
                writer.writeControlIfDiff(colorKeyword, context.getColorIndex(border.getForegroundColor()), 0);
                writer.writeControlWithValue(styleKeyword, context.getColorIndex(border.getBackgroundColor()));
                break;
            // Solid is written as full coverage, 10000, with the background index omitted when it
            // is 0.
            case TextureIndex.TEXTURE_SOLID:
                writer.writeControlWithValue(widthKeyword, 10000);
                writer.writeControlIfDiff(styleKeyword, context.getColorIndex(border.getBackgroundColor()), 0);
                writer.writeControlWithValue(colorKeyword, context.getColorIndex(border.getForegroundColor()));
                break;
            default:
                // Other patterns carry a percentage that is converted to the fixed-point
                // parameter, unless the caller passes altKeyword, which is then written bare in
                // its place.
                double value = FormatMappings.percentValue(border.getPattern());

                if (altKeyword == null)
                    writer.writeControlWithValue(widthKeyword, RtfKeywordTables2.toFixedPoint(value));
                else
                    writer.writeControlWord(altKeyword);

                writer.writeControlWithValue(styleKeyword, context.getColorIndex(border.getBackgroundColor()));
                writer.writeControlWithValue(colorKeyword, context.getColorIndex(border.getForegroundColor()));
                break;
        }
    }
}
