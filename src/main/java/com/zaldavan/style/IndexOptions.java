package com.zaldavan.style;

/**
 * The switches of an INDEX field read once, with the separators' defaults filled in.
 */
class IndexOptions {
  private final String bookmarkName;
  private final boolean columns;
  private final int columnCount;
  private final boolean sequence;
  private final String heading;
  private final String letterRange;
  private final boolean runIn;
  private final String pageRangeSeparator;
  private final String pageListSeparator;
  private final String entrySeparator;
  private final String sequenceSeparator;
  private final String crossReferenceSeparator;

  IndexOptions(IndexField field) throws Exception {
    bookmarkName = field.getBookmark();
    columns = field.getColumns() != null;
    columnCount = columns ? field.getColumnsCount() : 0;
    sequence = field.hasSequence();
    heading = field.getHeading();
    letterRange = field.getPageRange();
    runIn = field.isRunIn();
    pageRangeSeparator = orDefault(field.getGroup(), "\u2013");
    pageListSeparator = orDefault(field.getLetterRange(), ", ");
    entrySeparator = orDefault(field.getLevelFormat(), ", ");
    sequenceSeparator = orDefault(field.getSeparator(), "-");
    crossReferenceSeparator = orDefault(field.getKey(), ". ");
  }

  private static String orDefault(String value, String defaultValue) {
    return value != null ? value : defaultValue;
  }

  boolean hasBookmark() {
    return bookmarkName != null;
  }

  String getBookmarkName() {
    return bookmarkName;
  }

  boolean hasColumns() {
    return columns;
  }

  int getColumnCount() {
    return columnCount;
  }

  boolean hasSequence() {
    return sequence;
  }

  boolean hasLetterHeadings() {
    return heading != null;
  }

  /**
   * The heading switch text with its first letter A (either case) replaced by the letter, in the
   * same case; text without that letter is written as it is, for example a blank line.
   */
  String getHeadingText(char letter) {
    int index = heading.indexOf('A');
    int lower = heading.indexOf('a');
    if (index == -1 || (lower != -1 && lower < index)) {
      index = lower;
    }
    if (index == -1) {
      return heading;
    }
    char value = heading.charAt(index) == 'a' ? Character.toLowerCase(letter) : letter;
    return heading.substring(0, index) + value + heading.substring(index + 1);
  }

  boolean hasLetterRange() {
    return letterRange != null;
  }

  /**
   * A letter range is two letters joined by one or more hyphens, such as "a--m".
   */
  boolean isLetterRangeValid() {
    String range = letterRange.trim();
    if (range.length() < 3 || !Character.isLetter(range.charAt(0))
        || !Character.isLetter(range.charAt(range.length() - 1))) {
      return false;
    }
    for (int i = 1; i < range.length() - 1; i++) {
      if (range.charAt(i) != '-') {
        return false;
      }
    }
    return true;
  }

  boolean isRunIn() {
    return runIn;
  }

  String getPageRangeSeparator() {
    return pageRangeSeparator;
  }

  String getPageListSeparator() {
    return pageListSeparator;
  }

  String getEntrySeparator() {
    return entrySeparator;
  }

  String getSequenceSeparator() {
    return sequenceSeparator;
  }

  String getCrossReferenceSeparator() {
    return crossReferenceSeparator;
  }
}
