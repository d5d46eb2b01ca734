/*
 * Fills a list's level style from plain arguments. Both defineLevel and applyLevel write the start
 * as space before, the indent as space after, the negated indent as tab position and level - 1 as
 * text indent, and they reset the style's own start to 1. defineLevel matches applyLevel with
 * number style 23, alignment 0, style index 4095 and suffix 0, and it also sets the font name from
 * text. defineLevelAt is applyLevel with style index 4095 and suffix 0.
 */
package com.zaldavan.style;

class ListLevelDefiner
{

    static void defineLevel(Glyph list, int level, String text, String formatText, int tabPosition, int start, int indent)
    {
        ListLevelStyle style = list.getDefinitions().getLevel(level);
        style.setStart(1);
        style.setNumberStyle(23);
        style.setNumberFormat(formatText);
        style.setAlignment(0);
        style.setTrailingCharacter(0);
        // An indent of 360 becomes tab position -360 and space after 360.
        style.setTabPosition(-indent);
        style.setPageBreakBefore(true);
        style.setStyleIndex(4095);
        style.setTextIndent(level - 1);
        style.getParagraphProps().setSpaceBefore(start);
        style.getParagraphProps().setSpaceAfter(indent);
        style.setValue(tabPosition);
        style.getCharacterProps().setFontName(text);
    }

    static void defineLevelAt(Glyph list, int level, int kind, String formatText, int alignment, int tabPosition, int start, int indent)
    {
        defineLevelOn(list, level, kind, formatText, alignment, tabPosition, start, indent, 4095, 0);
    }

    static void defineLevelOn(Glyph list, int level, int kind, String formatText, int alignment, int tabPosition, int start, 
            int indent, int styleIndex, int suffix)
    {
        applyLevel(list.getDefinitions().getLevel(level), level, kind, formatText, alignment, tabPosition, start, indent, styleIndex, suffix);
    }

    static void applyLevel(ListLevelStyle style, int level, int kind, String formatText, int alignment, int tabPosition, int start, int indent, int styleIndex, 
            int suffix)
    {
        style.setStart(1);
        style.setNumberStyle(kind);
        style.setNumberFormat(formatText);
        style.setAlignment(alignment);
        style.setTrailingCharacter(suffix);
        style.setTabPosition(-indent);
        style.setPageBreakBefore(true);
        style.setStyleIndex(styleIndex);
        style.setTextIndent(level - 1);
        style.getParagraphProps().setSpaceBefore(start);
        style.getParagraphProps().setSpaceAfter(indent);
        // a tab follows the label only with suffix 0
        if (suffix == 0)
        {
            style.setValue(tabPosition);
        }
    }
}
