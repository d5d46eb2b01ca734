package com.zaldavan.style;

import java.awt.Color;

import imaging.ArgbColor;

/**
 * Writes the formatting of a paragraph or a run as CSS declarations.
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

    /**
     * A paragraph's formatting as CSS (FontInfoResolver.buildStyle over its format): lineSpacing is
     * the line height its metrics give, borderSide and direction as FontInfoResolver takes them.
     */
    static StyleDeclaration buildStyle(Document3 paragraph, boolean block, double lineSpacing, boolean spacingExactly,
            boolean disableFirstIndent, boolean collapsesWithPrevious, boolean collapsesWithNext, int borderSide,
            int direction, FormatState settings) throws Exception {
        return buildStyle(paragraph.getFormat(), block, lineSpacing, spacingExactly, disableFirstIndent,
                collapsesWithPrevious, collapsesWithNext, borderSide, direction, settings);
    }

    /** The same over bare paragraph properties, such as a style's, resolved without a style sheet. */
    static StyleDeclaration buildStyle(CharacterRun properties, boolean block, double lineSpacing, boolean spacingExactly,
            boolean disableFirstIndent, boolean collapsesWithPrevious, boolean collapsesWithNext, int borderSide,
            int direction, FormatState settings) throws Exception {
        return buildStyle(new StyleOutput(properties, null), block, lineSpacing, spacingExactly, disableFirstIndent,
                collapsesWithPrevious, collapsesWithNext, borderSide, direction, settings);
    }

    /**
     * Exact spacing makes the measured line height the CSS line height. A rule that is no paragraph
     * box (block false, such as the body rule) keeps no margins and no first-line indent. Where the
     * document hyphenates automatically and the paragraph does not suppress it, hyphens is auto.
     */
    private static StyleDeclaration buildStyle(StyleOutput format, boolean block, double lineSpacing, boolean spacingExactly,
            boolean disableFirstIndent, boolean collapsesWithPrevious, boolean collapsesWithNext, int borderSide,
            int direction, FormatState settings) throws Exception {
        StyleDeclaration style = FontInfoResolver.buildStyle(format, lineSpacing, borderSide, disableFirstIndent,
                collapsesWithPrevious, collapsesWithNext, direction, null);
        if (spacingExactly && lineSpacing > 0)
            style.putLength("line-height", lineSpacing, 4);
        if (!block) {
            style.removeProperty("margin");
            style.removeProperty("text-indent");
        }
        // Key 1410 (read by isSuppressAutoHyphens) is w:suppressAutoHyphens, as the paragraph reader stores it.
        if (settings != null && settings.autoHyphenation && !format.isSuppressAutoHyphens())
            style.putKeyword("hyphens", "auto");
        return style;
    }

    /**
     * A run's character formatting as CSS (FontStyleWriter.writeFontProperties over the properties,
     * font index and mode bits as it takes them). inherited says that an enclosing rule already
     * wrote the "normal" defaults, colourWritten that it wrote the default colour, so neither is
     * written again.
     */
    static void writeFormatting(IndexedStore properties, StyleDeclaration style, int index, boolean inherited,
            boolean colourWritten, int mode, FontLookup fontLookup, ColorLookup colorLookup, FontScheme theme)
            throws Exception {
        CharacterFormat format = properties instanceof BookmarkElement
                ? new CharacterFormat(properties, ((BookmarkElement) properties).getDocument())
                : new CharacterFormat(theme, properties);
        FontState state = new FontState();
        state.weightNormalSet = inherited;
        state.styleNormalSet = inherited;
        state.variantNormalSet = inherited;
        state.transformNoneSet = inherited;
        state.spacingNormalSet = inherited;
        state.colorDefaultSet = colourWritten;
        FontStyleWriter.writeFontProperties(style, format, index, mode, fontLookup, colorLookup, state);
    }

    static void writeFormatting(BorderProperties properties, StyleDeclaration style, int index, boolean inherited,
            boolean colourWritten, int mode, FontLookup fontLookup, ColorLookup colorLookup, FontScheme theme)
            throws Exception {
        writeFormatting(properties.asIndexedStore(), style, index, inherited, colourWritten, mode, fontLookup,
                colorLookup, theme);
    }
}
