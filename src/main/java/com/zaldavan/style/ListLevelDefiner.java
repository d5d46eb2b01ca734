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
        style.setIndent(-indent);
        style.setFlagB(true);
        style.setStyleIndex(4095);
        style.setLevelIndex(level - 1);
        style.getLevelData().setStart(start);
        style.getLevelData().setInheritStart(indent);
        ListStyle listStyle = new ListStyle();
        listStyle.setFlag(true);
        style.getLevelData().setStyle(listStyle);
        TabStop tab = new TabStop(tabPosition, 6, 0);
        listStyle.setTab(tab);
        style.getFormatData().setText(text);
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
        style.setIndent(-indent);
        style.setFlagB(true);
        style.setStyleIndex(styleIndex);
        style.setLevelIndex(level - 1);
        style.getLevelData().setStart(start);
        style.getLevelData().setInheritStart(indent);
        ListStyle listStyle = new ListStyle();
        listStyle.setFlag(true);
        style.getLevelData().setStyle(listStyle);
        // a tab follows the label only with suffix 0
        if (suffix == 0)
        {
            TabStop tab = new TabStop(tabPosition, 6, 0);
            listStyle.setTab(tab);
        }
    }
}
