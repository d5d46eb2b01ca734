/*
 * Builds Glyph list styles with nine levels, 0 to 8. createBaseStyle either wraps a given
 * ListEntry owner, or creates a new one and writes its nine level definitions in place.
 * createStyle and createSymbolStyle then add per-level overrides for kinds 1 and 3, leave kind 2
 * as the base, and reject other kinds. Every level goes through ListLevelDefiner.applyLevel with
 * the same trailing arguments; only the format code and text vary.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.StringUtils2;

class StyleFactory2 {
    static Glyph createStyle(Document2 doc2, ListEntry owner, int kind) {
        // createStyle uses style type 0, while createSymbolStyle uses type 1.
        Glyph style = createBaseStyle(doc2, owner, 0);
        switch (kind) {
            case 1:
                applyCyclicFormat(style);
                break;
            case 2:
                break;
            case 3:
                clearFormat(style);
                break;
            default:
                // Only kinds 1 to 3 are accepted; ListWriter passes values from that range.
                throw new IllegalArgumentException("");
        }

        return style;
    }

    static Glyph createSymbolStyle(Document2 doc2, ListEntry owner, int kind, char symbol, boolean useSymbol, int codepage) {
        Glyph style = createBaseStyle(doc2, owner, 1);
        switch (kind) {
            case 1:
                applySymbol(style, symbol, codepage);
                break;
            case 2:
                break;
            case 3:
                applySymbolFormat(style, symbol, useSymbol, codepage);
                break;
            default:
                throw new IllegalArgumentException("");
        }

        return style;
    }

    private static Glyph createBaseStyle(Document2 doc2, ListEntry owner, int styleType) {
        // With an owner, no base levels are written; the owner's definitions are used as they
        // stand.
        if (owner != null) {
            return new Glyph(owner, styleType);
        }
        owner = new ListEntry(doc2, -1, 1, 0);
        Glyph style = new Glyph(owner, styleType);
        // Base levels are written into the existing definitions (newFlag false), not added as
        // overrides.
        setEntryWithFlag(style, 0, 1, "", false);
        setEntryWithFlag(style, 1, 3, "", false);
        setEntryWithFlag(style, 2, 0, "", false);
        setEntryWithFlag(style, 3, 4, "", false);
        setEntryWithFlag(style, 4, 0, "", false);
        setEntryWithFlag(style, 5, 4, "", false);
        setEntryWithFlag(style, 6, 2, "", false);
        setEntryWithFlag(style, 7, 4, "", false);
        setEntryWithFlag(style, 8, 2, "", false);

        return style;
    }

    /**
     * Kind 1 overrides repeat the format codes 0, 4, 2 across the nine levels.
     */
    private static void applyCyclicFormat(Glyph style) {
        setEntry(style, 0, 0, "");
        setEntry(style, 1, 4, "");
        setEntry(style, 2, 2, "");
        setEntry(style, 3, 0, "");
        setEntry(style, 4, 4, "");
        setEntry(style, 5, 2, "");
        setEntry(style, 6, 0, "");
        setEntry(style, 7, 4, "");
        setEntry(style, 8, 2, "");
    }

    /**
     * Kind 3 overrides give every level format code 0.
     */
    private static void clearFormat(Glyph style) {
        setEntry(style, 0, 0, "");
        setEntry(style, 1, 0, "");
        setEntry(style, 2, 0, "");
        setEntry(style, 3, 0, "");
        setEntry(style, 4, 0, "");
        setEntry(style, 5, 0, "");
        setEntry(style, 6, 0, "");
        setEntry(style, 7, 0, "");
        setEntry(style, 8, 0, "");
    }

    /**
     * Every level takes the codepage as its format and the symbol as one-character text.
     */
    private static void applySymbol(Glyph style, char symbol, int codepage) {
        setEntry(style, 0, codepage, symbol + "");
        setEntry(style, 1, codepage, symbol + "");
        setEntry(style, 2, codepage, symbol + "");
        setEntry(style, 3, codepage, symbol + "");
        setEntry(style, 4, codepage, symbol + "");
        setEntry(style, 5, codepage, symbol + "");
        setEntry(style, 6, codepage, symbol + "");
        setEntry(style, 7, codepage, symbol + "");
        setEntry(style, 8, codepage, symbol + "");
    }

    private static void applySymbolFormat(Glyph style, char symbol, boolean useSymbol, int codepage) {
        Character object = symbol;
        // flag is null unless useSymbol is set; it is passed with the symbol as format arguments.
        Character flag = useSymbol ? object : null;
        setEntry(style, 0, codepage, StringUtils2.format("", new Object[]{flag}));
        setEntry(style, 1, codepage, StringUtils2.format("", new Object[]{object, flag}));
        setEntry(style, 2, codepage, StringUtils2.format("", new Object[]{object, flag}));
        setEntry(style, 3, codepage, StringUtils2.format("", new Object[]{object, flag}));
        setEntry(style, 4, codepage, StringUtils2.format("", new Object[]{object, flag}));
        setEntry(style, 5, codepage, StringUtils2.format("", new Object[]{object, flag}));
        setEntry(style, 6, codepage, StringUtils2.format("", new Object[]{object, flag}));
        setEntry(style, 7, codepage, StringUtils2.format("", new Object[]{object, flag}));
        setEntry(style, 8, codepage, StringUtils2.format("", new Object[]{object, flag}));
    }

    /**
     * Goes through the override path, so each call adds a new ListLevel to the style's overrides.
     */
    private static void setEntry(Glyph value, int levelIndex, int format, String text) {
        setEntryWithFlag(value, levelIndex, format, text, true);
    }

    private static void setEntryWithFlag(Glyph value, int levelIndex, int format, String text, boolean newFlag) {
        ListLevelStyle levelStyle;
        if (newFlag) {
            // The new level has inheritStart set, is appended to the overrides, and its level data
            // is what applyLevel configures.
            ListLevel level = new ListLevel(value.getOwner(), levelIndex);
            level.inheritStart = true;
            ListUtils.addAndGetIndex(value.getOverrides(), level);
            levelStyle = level.getLevelData();
        } else {
            levelStyle = value.getDefinitions().getLevelAt(levelIndex);
        }
        ListLevelDefiner.applyLevel(levelStyle, levelIndex, format, text, 0, 0, 0, 0, 4095, 2);
    }
}
