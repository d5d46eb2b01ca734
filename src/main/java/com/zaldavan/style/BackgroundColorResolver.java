/*
 * Writes one background-color declaration derived from the background's pattern: TEXTURE_NONE and
 * TEXTURE_NIL keep the background colour, TEXTURE_SOLID takes the foreground colour, and any other
 * pattern blends the foreground over the background by the ratio FormatMappings.percentValue gives
 * for it.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class BackgroundColorResolver {

    static void apply(BackgroundInfo background, StyleDeclaration decls) throws Exception {
        // A null or unset background adds nothing to decls.
        if (background == null || !background.isSet())
            return;

        decls.putColor("background-color", computeColor(background));
    }

    static ArgbColor computeColor(BackgroundInfo background) throws Exception {
        int position = background.getPattern();
        switch (position) {
            case TextureIndex.TEXTURE_NONE:
            case TextureIndex.TEXTURE_NIL:
                return background.getBackgroundColor();

            case TextureIndex.TEXTURE_SOLID:
                return background.getForegroundColor();

            default:
                double alpha = FormatMappings.percentValue(background.getPattern());
                // The blend target falls back to white when the background colour is transparent.
                ArgbColor target = background.getBackgroundColor().isTransparent()
                    ? ArgbColor.WHITE
                    : background.getBackgroundColor();

                return BackgroundInfo.blend(background.getForegroundColor(), target, alpha);
        }
    }
}
