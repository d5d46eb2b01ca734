/*
 * Int constants for list templates, grouped as bullets (0 to 5), numbers (6 to 12) and outlines
 * (13 to 19), with conversion to and from strings. Each group's default shares its value with a
 * named style, so two names map to one value.
 */
package com.zaldavan.style;

public final class ListTemplate {

  public static final int BULLET_DEFAULT = 0;
  /**
   * Same value, 0, as BULLET_DEFAULT, so the two cannot be told apart once stored.
   */
  public static final int BULLET_DISK = BULLET_DEFAULT;
  public static final int BULLET_CIRCLE = 1;
  public static final int BULLET_SQUARE = 2;
  public static final int BULLET_DIAMONDS = 3;
  public static final int BULLET_ARROW_HEAD = 4;
  public static final int BULLET_TICK = 5;
  public static final int NUMBER_DEFAULT = 6;
  /**
   * Same value, 6, as NUMBER_DEFAULT.
   */
  public static final int NUMBER_ARABIC_DOT = NUMBER_DEFAULT;
  public static final int NUMBER_ARABIC_PARENTHESIS = 7;
  public static final int NUMBER_UPPERCASE_ROMAN_DOT = 8;
  public static final int NUMBER_UPPERCASE_LETTER_DOT = 9;
  public static final int NUMBER_LOWERCASE_LETTER_PARENTHESIS = 10;
  public static final int NUMBER_LOWERCASE_LETTER_DOT = 11;
  public static final int NUMBER_LOWERCASE_ROMAN_DOT = 12;
  public static final int OUTLINE_NUMBERS = 13;
  public static final int OUTLINE_LEGAL = 14;
  public static final int OUTLINE_BULLETS = 15;
  public static final int OUTLINE_HEADINGS_ARTICLE_SECTION = 16;
  public static final int OUTLINE_HEADINGS_LEGAL = 17;
  public static final int OUTLINE_HEADINGS_NUMBERS = 18;
  public static final int OUTLINE_HEADINGS_CHAPTER = 19;
  /**
   * Not handled by toName, fromName or getValues; 20 and 21 have no constant at all.
   */
  public static final int UNDEFINED_VALUE_22 = 22;

  private ListTemplate() {
  }

  public static String toName(int value) {
    switch (value) {
      case BULLET_DEFAULT:
        // One case serves both names for 0, so the result joins them with " | ". fromName does not
        // accept this joined string and only takes each name on its own.
        return "BULLET_DEFAULT | BULLET_DISK";
      case BULLET_CIRCLE:
        return "BULLET_CIRCLE";
      case BULLET_SQUARE:
        return "BULLET_SQUARE";
      case BULLET_DIAMONDS:
        return "BULLET_DIAMONDS";
      case BULLET_ARROW_HEAD:
        return "BULLET_ARROW_HEAD";
      case BULLET_TICK:
        return "BULLET_TICK";
      case NUMBER_DEFAULT:
        return "NUMBER_DEFAULT | NUMBER_ARABIC_DOT";
      case NUMBER_ARABIC_PARENTHESIS:
        return "NUMBER_ARABIC_PARENTHESIS";
      case NUMBER_UPPERCASE_ROMAN_DOT:
        return "NUMBER_UPPERCASE_ROMAN_DOT";
      case NUMBER_UPPERCASE_LETTER_DOT:
        return "NUMBER_UPPERCASE_LETTER_DOT";
      case NUMBER_LOWERCASE_LETTER_PARENTHESIS:
        return "NUMBER_LOWERCASE_LETTER_PARENTHESIS";
      case NUMBER_LOWERCASE_LETTER_DOT:
        return "NUMBER_LOWERCASE_LETTER_DOT";
      case NUMBER_LOWERCASE_ROMAN_DOT:
        return "NUMBER_LOWERCASE_ROMAN_DOT";
      case OUTLINE_NUMBERS:
        return "OUTLINE_NUMBERS";
      case OUTLINE_LEGAL:
        return "OUTLINE_LEGAL";
      case OUTLINE_BULLETS:
        return "OUTLINE_BULLETS";
      case OUTLINE_HEADINGS_ARTICLE_SECTION:
        return "OUTLINE_HEADINGS_ARTICLE_SECTION";
      case OUTLINE_HEADINGS_LEGAL:
        return "OUTLINE_HEADINGS_LEGAL";
      case OUTLINE_HEADINGS_NUMBERS:
        return "OUTLINE_HEADINGS_NUMBERS";
      case OUTLINE_HEADINGS_CHAPTER:
        return "OUTLINE_HEADINGS_CHAPTER";
      default:
        // Returned for 22 and any other unlisted code instead of throwing.
        return "Unknown ListTemplate value.";
    }
  }

  public static int fromName(String name) {
    // Matching is exact and case-sensitive, and a null name falls through every test to the
    // exception. Both names of a shared value resolve to the same int.
    if ("BULLET_DEFAULT".equals(name))
      return BULLET_DEFAULT;
    if ("BULLET_DISK".equals(name))
      return BULLET_DISK;
    if ("BULLET_CIRCLE".equals(name))
      return BULLET_CIRCLE;
    if ("BULLET_SQUARE".equals(name))
      return BULLET_SQUARE;
    if ("BULLET_DIAMONDS".equals(name))
      return BULLET_DIAMONDS;
    if ("BULLET_ARROW_HEAD".equals(name))
      return BULLET_ARROW_HEAD;
    if ("BULLET_TICK".equals(name))
      return BULLET_TICK;
    if ("NUMBER_DEFAULT".equals(name))
      return NUMBER_DEFAULT;
    if ("NUMBER_ARABIC_DOT".equals(name))
      return NUMBER_ARABIC_DOT;
    if ("NUMBER_ARABIC_PARENTHESIS".equals(name))
      return NUMBER_ARABIC_PARENTHESIS;
    if ("NUMBER_UPPERCASE_ROMAN_DOT".equals(name))
      return NUMBER_UPPERCASE_ROMAN_DOT;
    if ("NUMBER_UPPERCASE_LETTER_DOT".equals(name))
      return NUMBER_UPPERCASE_LETTER_DOT;
    if ("NUMBER_LOWERCASE_LETTER_PARENTHESIS".equals(name))
      return NUMBER_LOWERCASE_LETTER_PARENTHESIS;
    if ("NUMBER_LOWERCASE_LETTER_DOT".equals(name))
      return NUMBER_LOWERCASE_LETTER_DOT;
    if ("NUMBER_LOWERCASE_ROMAN_DOT".equals(name))
      return NUMBER_LOWERCASE_ROMAN_DOT;
    if ("OUTLINE_NUMBERS".equals(name))
      return OUTLINE_NUMBERS;
    if ("OUTLINE_LEGAL".equals(name))
      return OUTLINE_LEGAL;
    if ("OUTLINE_BULLETS".equals(name))
      return OUTLINE_BULLETS;
    if ("OUTLINE_HEADINGS_ARTICLE_SECTION".equals(name))
      return OUTLINE_HEADINGS_ARTICLE_SECTION;
    if ("OUTLINE_HEADINGS_LEGAL".equals(name))
      return OUTLINE_HEADINGS_LEGAL;
    if ("OUTLINE_HEADINGS_NUMBERS".equals(name))
      return OUTLINE_HEADINGS_NUMBERS;
    if ("OUTLINE_HEADINGS_CHAPTER".equals(name))
      return OUTLINE_HEADINGS_CHAPTER;
    throw new IllegalArgumentException("Unknown ListTemplate name.");
  }

  public static int[] getValues() {
    // Lists 22 entries but only 20 distinct values, because each shared value appears under both
    // names; code that builds a set or map from this must expect duplicates.
    return new int[] { BULLET_DEFAULT, BULLET_DISK, BULLET_CIRCLE, BULLET_SQUARE, BULLET_DIAMONDS, BULLET_ARROW_HEAD, BULLET_TICK, NUMBER_DEFAULT, NUMBER_ARABIC_DOT, NUMBER_ARABIC_PARENTHESIS, NUMBER_UPPERCASE_ROMAN_DOT, NUMBER_UPPERCASE_LETTER_DOT, NUMBER_LOWERCASE_LETTER_PARENTHESIS, NUMBER_LOWERCASE_LETTER_DOT, NUMBER_LOWERCASE_ROMAN_DOT, OUTLINE_NUMBERS, OUTLINE_LEGAL, OUTLINE_BULLETS, OUTLINE_HEADINGS_ARTICLE_SECTION, OUTLINE_HEADINGS_LEGAL, OUTLINE_HEADINGS_NUMBERS, OUTLINE_HEADINGS_CHAPTER };
  }
}
