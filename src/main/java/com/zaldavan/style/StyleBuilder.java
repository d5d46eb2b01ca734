package com.zaldavan.style;

import java.awt.Color;

import imaging.ArgbColor;

/**
 * Writes character formatting of a run as CSS declarations.
 */
class StyleBuilder {
    private StyleBuilder() {
    }

    /** Writes the text colour; the font lookup plays no part in a colour. */
    static void writeColor(StyleDeclaration style, ArgbColor color, FontLookup fontLookup) {
        style.putColor("color", color);
    }

    static void writeColor(StyleDeclaration style, Color color, FontLookup fontLookup) {
        writeColor(style, ArgbColor.fromAwtColor(color), fontLookup);
    }

    /** Writes the highlight behind the text. */
    static void writeBackgroundColor(StyleDeclaration style, ArgbColor color, FontLookup fontLookup) {
        style.putColor("background-color", color);
    }
}
