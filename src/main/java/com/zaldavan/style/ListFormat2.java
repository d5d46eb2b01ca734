/*
 * Reads an index field's settings once into a fixed form: separators get defaults and a 15
 * character limit, the column count is kept within 0 to 4, the letter range is reduced to two
 * letters, and the heading becomes fixed text or a pattern. getHeadingText then yields the heading
 * for a given letter.
 */
package com.zaldavan.style;

import imaging.CharUtil;
import imaging.Checks;
import imaging.StringUtils2;
import imaging.TextBuilders;

class ListFormat2 {
  private String prefix;
  private int level;
  private String separator;
  private String suffix;
  private int startNumber;
  private String rangeSeparator;
  private String sentenceEnd;
  private String listSeparator;
  private String finalText;
  private boolean flagA;
  private String altText;
  private boolean flagB;
  private String extraText;
  private String literalText;
  private String patternText;

  ListFormat2(IndexField field) throws Exception {
    this.prefix = field.getBookmark();
    this.level = clampLevel(field.getColumnsCount());
    this.separator = truncate(field.getSeparatorText(), "-");
    this.suffix = truncate(field.getLevelFormat(), ", ");
    this.startNumber = LayoutHelper.firstCharCode(field.getFormat());
    this.rangeSeparator = truncate(field.getGroup(), "\u2013");
    this.sentenceEnd = truncate(field.getKey(), ". ");
    this.listSeparator = truncate(field.getLetterRange(), ", ");
    this.finalText = parseRange(field.getPageRange());
    this.flagA = field.isRunIn();
    this.altText = field.getSequence();
    this.flagB = field.isAllCaps();
    this.extraText = field.getTemplate();
    parsePattern(field.getHeading());
  }

  /**
   * For example -2 gives 0 and 7 gives 4.
   */
  private static int clampLevel(int n) {
    return Math.min(4, Math.max(0, n));
  }

  /**
   * A null value takes the default; a 20 character value keeps its first 15 characters.
   */
  private static String truncate(String val, String defaultValue) {
    if (val == null)
      return defaultValue;
    int maxLength = 15;
    if (val.length() > maxLength)
      return val.substring(0, 0 + maxLength);
    else
      return val;
  }

  /**
   * Null stays null, so hasFinalText is false; a trimmed value shorter than two characters, or
   * whose upper-cased first character sorts after its last, becomes "", which hasFinalText accepts
   * but isLetterRangeValid rejects. Only the two end characters count: " a-z " gives "AZ" and
   * "z-a" gives "".
   */
  private static String parseRange(String val) {
    if (val == null)
      return null;
    String trimmed = StringUtils2.trim(val);
    if (trimmed.length() < 2)
      return "";
    char c1 = CharUtil.toUpperChar(trimmed.charAt(0));
    char c2 = CharUtil.toUpperChar(trimmed.charAt(trimmed.length() - 1));
    return c1 > c2 ? "" : new String(new char[] { c1, c2 });
  }

  /**
   * Empty text leaves both heading fields null. Only the first a or A becomes the {0} placeholder
   * and braces are doubled, the same escaping the format strings in FieldDiffer use; for example
   * "{A}" becomes "{{{0}}}" and "Aa" becomes "{0}a".
   */
  private void parsePattern(String text) {
    if (!Checks.hasText(text))
      return;

    boolean hasHolder = false;
    StringBuilder parsed = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
      case 'a':
      case 'A':
        if (!hasHolder) {
          TextBuilders.appendIfNotNull(parsed, "{0}");
          hasHolder = true;
        } else
          parsed.append(c);
        break;

      case '}':
        TextBuilders.appendIfNotNull(parsed, "}}");
        break;

      case '{':
        TextBuilders.appendIfNotNull(parsed, "{{");
        break;

      default:
        // Any letter before the placeholder makes the whole heading INVALID and stops; letters
        // after it are copied.
        if (!hasHolder && Character.isLetter(c)) {
          this.literalText = TextPatterns.INVALID;
          return;
        } else
          parsed.append(c);
      }
    }

    // Text with no a or A, such as "--", is used unchanged for every letter.
    if (hasHolder)
      this.patternText = parsed.toString();
    else
      this.literalText = text;
  }

  /**
   * With pattern "-- {0} --" and c 'B' this gives "-- B --".
   */
  String getHeadingText(char c) {
    if (literalText != null)
      return literalText;
    else if (patternText != null)
      return StringUtils2.format(patternText, c);
    else
      return null;
  }

  boolean hasLetterHeadings() {
    return literalText != null || patternText != null;
  }

  String getBookmarkName() {
    return prefix;
  }

  boolean hasBookmark() {
    return prefix != null;
  }

  int getColumnCount() {
    return level;
  }

  boolean hasColumns() {
    return level > 0;
  }

  String getSequenceSeparator() {
    return separator;
  }

  String getEntrySeparator() {
    return suffix;
  }

  int getStartNumber() {
    return startNumber;
  }

  String getPageRangeSeparator() {
    return rangeSeparator;
  }

  String getCrossReferenceSeparator() {
    return sentenceEnd;
  }

  String getPageListSeparator() {
    return listSeparator;
  }

  String getFinalText() {
    return finalText;
  }

  boolean hasFinalText() {
    return finalText != null;
  }

  boolean isLetterRangeValid() {
    return Checks.hasText(finalText);
  }

  boolean isRunIn() {
    return flagA;
  }

  boolean hasSequence() {
    return altText != null;
  }
}
