/*
 * Builds new list definitions from a fixed set of template ids. create picks one builder per id,
 * and each builder asks the DocumentListTable for a new list and defines all nine levels, 0 to 8,
 * through ListLevelDefiner. Some variants build a base list and then change only level 0.
 * fontForSymbol is a separate lookup from a bullet character to a font name.
 */
package com.zaldavan.style;

class ListTemplateFactory
{
  static Glyph create(DocumentListTable listTable, int templateId)
  {
    Glyph template;
    // Several ids reuse one builder with the arguments given here; an id missing from this switch
    // throws IllegalArgumentException.
    switch (templateId) {
    case ListTemplate.BULLET_DEFAULT:
      template = createSymbolList(listTable);
      break;
    // The bullet variants all start from the symbol list and override level 0's text and font.
    case ListTemplate.BULLET_CIRCLE:
      template = createFontList(listTable, "", "Courier New");
      break;
    case ListTemplate.BULLET_SQUARE:
      template = createFontList(listTable, "", "Wingdings");
      break;
    case ListTemplate.BULLET_DIAMONDS:
      template = createFontList(listTable, "", "Wingdings");
      break;
    case ListTemplate.BULLET_ARROW_HEAD:
      template = createFontList(listTable, "", "Wingdings");
      break;
    case ListTemplate.BULLET_TICK:
      template = createFontList(listTable, "", "Wingdings");
      break;
    case ListTemplate.NUMBER_DEFAULT:
      template = createNumberList(listTable);
      break;
    // The numbered variants start from createNumberList and override level 0's number style, text
    // and the value passed as alignment; e.g. the uppercase-roman case sets style 1 and alignment
    // 2.
    case ListTemplate.NUMBER_ARABIC_PARENTHESIS:
      template = createIndentedList(listTable, 0, "", 0);
      break;
    case ListTemplate.NUMBER_UPPERCASE_ROMAN_DOT:
      template = createIndentedList(listTable, 1, "", 2);
      break;
    case ListTemplate.NUMBER_UPPERCASE_LETTER_DOT:
      template = createIndentedList(listTable, 3, "", 0);
      break;
    case ListTemplate.NUMBER_LOWERCASE_LETTER_PARENTHESIS:
      template = createIndentedList(listTable, 4, "", 0);
      break;
    case ListTemplate.NUMBER_LOWERCASE_LETTER_DOT:
      template = createIndentedList(listTable, 4, "", 0);
      break;
    case ListTemplate.NUMBER_LOWERCASE_ROMAN_DOT:
      template = createIndentedList(listTable, 2, "", 2);
      break;
    // Each outline and heading id maps to its own builder, whose per-level values are set by hand.
    case ListTemplate.OUTLINE_NUMBERS:
      template = createTabList(listTable);
      break;
    case ListTemplate.OUTLINE_LEGAL:
      template = createOutlineList(listTable);
      break;
    case ListTemplate.OUTLINE_BULLETS:
      template = createWingdingList(listTable);
      break;
    case ListTemplate.OUTLINE_HEADINGS_ARTICLE_SECTION:
      template = createNumbersList(listTable);
      break;
    case ListTemplate.OUTLINE_HEADINGS_LEGAL:
      template = createHeadingList(listTable);
      break;
    case ListTemplate.OUTLINE_HEADINGS_NUMBERS:
      template = createTextList(listTable);
      break;
    case ListTemplate.OUTLINE_HEADINGS_CHAPTER:
      template = createNoneList(listTable);
      break;
    default:
      throw new IllegalArgumentException("template");
    }

    return template;
  }

  /**
   * Maps a few specific characters to one of three font names and returns null for any other
   * character.
   */
  static String fontForSymbol(char symbol)
  {
    switch (symbol) {
    case 'o':
      return "Courier New";
    case '\uf076':
    case '\uf0a7':
    case '\uf0d8':
    case '\uf0fc':
      return "Wingdings";
    case '\uf0a8':
    case '\uf0b7':
      return "Symbol";
    }
    return null;
  }

  /**
   * Level n gets fonts from a repeating cycle of three and the same value 720 × (n+1) in both
   * position arguments (720 for level 0 up to 6480 for level 8), with -360 as the last value.
   */
  private static Glyph createSymbolList(DocumentListTable listTable)
  {
    Glyph listStyle = listTable.createList(2);

    ListLevelDefiner.defineLevel(listStyle, 0, "Symbol", "", 720, 720, -360);
    ListLevelDefiner.defineLevel(listStyle, 1, "Courier New", "", 1440, 1440, -360);
    ListLevelDefiner.defineLevel(listStyle, 2, "Wingdings", "", 2160, 2160, -360);
    ListLevelDefiner.defineLevel(listStyle, 3, "Symbol", "", 2880, 2880, -360);
    ListLevelDefiner.defineLevel(listStyle, 4, "Courier New", "", 3600, 3600, -360);
    ListLevelDefiner.defineLevel(listStyle, 5, "Wingdings", "", 4320, 4320, -360);
    ListLevelDefiner.defineLevel(listStyle, 6, "Symbol", "", 5040, 5040, -360);
    ListLevelDefiner.defineLevel(listStyle, 7, "Courier New", "", 5760, 5760, -360);
    ListLevelDefiner.defineLevel(listStyle, 8, "Wingdings", "", 6480, 6480, -360);

    return listStyle;
  }

  /**
   * Only level 0 changes; levels 1 to 8 keep the symbol list's font cycle, because
   * createSymbolList builds the full list first.
   */
  private static Glyph createFontList(DocumentListTable listTable, String bulletText, String fontName) {
    Glyph listStyle = createSymbolList(listTable);
    listStyle.getDefinitions().getLevelAt(0).setNumberFormat(bulletText);
    listStyle.getDefinitions().getLevelAt(0).getCharacterProps().setFontName(fontName);
    return listStyle;
  }

  /**
   * Number styles cycle 0, 4, 2 down the levels; each style-2 level also gets 2 in the argument
   * after the text and -180 instead of -360 as the last value. Positions follow the same 720 ×
   * (n+1) step as the symbol list.
   */
  private static Glyph createNumberList(DocumentListTable listTable) {
    Glyph listStyle = listTable.createList(1);

    ListLevelDefiner.defineLevelAt(listStyle, 0, 0, "", 0, 720, 720, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 1, 4, "", 0, 1440, 1440, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 2, 2, "", 2, 2160, 2160, -180);
    ListLevelDefiner.defineLevelAt(listStyle, 3, 0, "", 0, 2880, 2880, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 4, 4, "", 0, 3600, 3600, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 5, 2, "", 2, 4320, 4320, -180);
    ListLevelDefiner.defineLevelAt(listStyle, 6, 0, "", 0, 5040, 5040, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 7, 4, "", 0, 5760, 5760, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 8, 2, "", 2, 6480, 6480, -180);

    return listStyle;
  }

  /**
   * Overrides level 0 after the full nine-level number list exists, so the other levels keep
   * createNumberList's settings.
   */
  private static Glyph createIndentedList(DocumentListTable listTable, int numberStyle, String levelText, int alignment) {
    Glyph listStyle = createNumberList(listTable);
    listStyle.getDefinitions().getLevelAt(0).setNumberStyle(numberStyle);
    listStyle.getDefinitions().getLevelAt(0).setNumberFormat(levelText);
    listStyle.getDefinitions().getLevelAt(0).setAlignment(alignment);
    return listStyle;
  }

  /**
   * Uses the same style cycle as the number list with a smaller step, 360 × (n+1) (360 up to
   * 3240), 0 after the text on every level and -360 throughout.
   */
  private static Glyph createTabList(DocumentListTable listTable) {
    Glyph listStyle = listTable.createList(1);

    ListLevelDefiner.defineLevelAt(listStyle, 0, 0, "", 0, 360, 360, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 1, 4, "", 0, 720, 720, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 2, 2, "", 0, 1080, 1080, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 3, 0, "", 0, 1440, 1440, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 4, 4, "", 0, 1800, 1800, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 5, 2, "", 0, 2160, 2160, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 6, 0, "", 0, 2520, 2520, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 7, 4, "", 0, 2880, 2880, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 8, 2, "", 0, 3240, 3240, -360);

    return listStyle;
  }

  /**
   * Every level uses style 0 and the positions are set by hand: the last value falls from -360 to
   * -1440, and the first two position values differ from level 2 on (1440 against 1224).
   */
  private static Glyph createOutlineList(DocumentListTable listTable) {
    Glyph listStyle = listTable.createList(1);

    ListLevelDefiner.defineLevelAt(listStyle, 0, 0, "", 0, 360, 360, -360);
    ListLevelDefiner.defineLevelAt(listStyle, 1, 0, "", 0, 792, 792, -432);
    ListLevelDefiner.defineLevelAt(listStyle, 2, 0, "", 0, 1440, 1224, -504);
    ListLevelDefiner.defineLevelAt(listStyle, 3, 0, "", 0, 1800, 1728, -648);
    ListLevelDefiner.defineLevelAt(listStyle, 4, 0, "", 0, 2520, 2232, -792);
    ListLevelDefiner.defineLevelAt(listStyle, 5, 0, "", 0, 2880, 2736, -936);
    ListLevelDefiner.defineLevelAt(listStyle, 6, 0, "", 0, 3600, 3240, -1080);
    ListLevelDefiner.defineLevelAt(listStyle, 7, 0, "", 0, 3960, 3744, -1224);
    ListLevelDefiner.defineLevelAt(listStyle, 8, 0, "", 0, 4680, 4320, -1440);

    return listStyle;
  }

  /**
   * After the first three levels, fonts run in pairs (levels 0–2 one font, 3–4 another, 5–6 the
   * first again, 7–8 the second), with positions 360 × (n+1) and -360 throughout.
   */
  private static Glyph createWingdingList(DocumentListTable listTable) {
    Glyph listStyle = listTable.createList(1);

    ListLevelDefiner.defineLevel(listStyle, 0, "Wingdings", "", 360, 360, -360);
    ListLevelDefiner.defineLevel(listStyle, 1, "Wingdings", "", 720, 720, -360);
    ListLevelDefiner.defineLevel(listStyle, 2, "Wingdings", "", 1080, 1080, -360);
    ListLevelDefiner.defineLevel(listStyle, 3, "Symbol", "", 1440, 1440, -360);
    ListLevelDefiner.defineLevel(listStyle, 4, "Symbol", "", 1800, 1800, -360);
    ListLevelDefiner.defineLevel(listStyle, 5, "Wingdings", "", 2160, 2160, -360);
    ListLevelDefiner.defineLevel(listStyle, 6, "Wingdings", "", 2520, 2520, -360);
    ListLevelDefiner.defineLevel(listStyle, 7, "Symbol", "", 2880, 2880, -360);
    ListLevelDefiner.defineLevel(listStyle, 8, "Symbol", "", 3240, 3240, -360);

    return listStyle;
  }

  /**
   * defineLevelOn takes two more values than defineLevelAt; here the first extra is n+1 for level
   * n and the second is 0. Levels 0 and 1 share 1800 followed by zeros, level 1 alone is marked
   * legal, and levels 2 to 8 step by 144 from 720.
   */
  private static Glyph createNumbersList(DocumentListTable listTable) {
    Glyph listStyle = listTable.createList(1);

    ListLevelDefiner.defineLevelOn(listStyle, 0, 1, "", 0, 1800, 0, 0, 1, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 1, 22, "", 0, 1800, 0, 0, 2, 0);
    listStyle.getDefinitions().getLevelAt(1).setLegal(true);
    ListLevelDefiner.defineLevelOn(listStyle, 2, 4, "", 0, 720, 720, -432, 3, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 3, 2, "", 2, 864, 864, -144, 4, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 4, 0, "", 0, 1008, 1008, -432, 5, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 5, 4, "", 0, 1152, 1152, -432, 6, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 6, 2, "", 2, 1296, 1296, -288, 7, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 7, 4, "", 0, 1440, 1440, -432, 8, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 8, 2, "", 2, 1584, 1584, -144, 9, 0);

    return listStyle;
  }

  /**
   * All levels use style 0, with both positions at 144 × (n+3) (432 up to 1584) and the last
   * position value the negative of that; the first extra is n+1.
   */
  private static Glyph createHeadingList(DocumentListTable listTable) {
    Glyph listStyle = listTable.createList(1);

    ListLevelDefiner.defineLevelOn(listStyle, 0, 0, "", 0, 432, 432, -432, 1, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 1, 0, "", 0, 576, 576, -576, 2, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 2, 0, "", 0, 720, 720, -720, 3, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 3, 0, "", 0, 864, 864, -864, 4, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 4, 0, "", 0, 1008, 1008, -1008, 5, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 5, 0, "", 0, 1152, 1152, -1152, 6, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 6, 0, "", 0, 1296, 1296, -1296, 7, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 7, 0, "", 0, 1440, 1440, -1440, 8, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 8, 0, "", 0, 1584, 1584, -1584, 9, 0);

    return listStyle;
  }

  /**
   * Position values are 360 + 720n and 720n (level 3: 2520 and 2160), the value after them is 0,
   * the first extra is n+1, and styles vary per level.
   */
  private static Glyph createTextList(DocumentListTable listTable) {
    Glyph listStyle = listTable.createList(1);

    ListLevelDefiner.defineLevelOn(listStyle, 0, 1, "", 0, 360, 0, 0, 1, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 1, 3, "", 0, 1080, 720, 0, 2, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 2, 0, "", 0, 1800, 1440, 0, 3, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 3, 4, "", 0, 2520, 2160, 0, 4, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 4, 0, "", 0, 3240, 2880, 0, 5, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 5, 4, "", 0, 3960, 3600, 0, 6, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 6, 2, "", 0, 4680, 4320, 0, 7, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 7, 4, "", 0, 5400, 5040, 0, 8, 0);
    ListLevelDefiner.defineLevelOn(listStyle, 8, 2, "", 0, 6120, 5760, 0, 9, 0);

    return listStyle;
  }

  /**
   * Only level 0 uses style 0 with a last extra of 1; levels 1 to 8 use style 255 with a last
   * extra of 2, and every position value is 0.
   */
  private static Glyph createNoneList(DocumentListTable listTable) {
    Glyph listStyle = listTable.createList(1);

    ListLevelDefiner.defineLevelOn(listStyle, 0, 0, "", 0, 0, 0, 0, 1, 1);
    ListLevelDefiner.defineLevelOn(listStyle, 1, 255, "", 0, 0, 0, 0, 2, 2);
    ListLevelDefiner.defineLevelOn(listStyle, 2, 255, "", 0, 0, 0, 0, 3, 2);
    ListLevelDefiner.defineLevelOn(listStyle, 3, 255, "", 0, 0, 0, 0, 4, 2);
    ListLevelDefiner.defineLevelOn(listStyle, 4, 255, "", 0, 0, 0, 0, 5, 2);
    ListLevelDefiner.defineLevelOn(listStyle, 5, 255, "", 0, 0, 0, 0, 6, 2);
    ListLevelDefiner.defineLevelOn(listStyle, 6, 255, "", 0, 0, 0, 0, 7, 2);
    ListLevelDefiner.defineLevelOn(listStyle, 7, 255, "", 0, 0, 0, 0, 8, 2);
    ListLevelDefiner.defineLevelOn(listStyle, 8, 255, "", 0, 0, 0, 0, 9, 2);

    return listStyle;
  }
}
