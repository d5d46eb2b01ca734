/*
 * Writes and reads the text of a LINK field. format writes the program id, the quoted link and
 * icon paths, the optional \a and \f switches and a switch name taken from the width; parse reads
 * three positional arguments and the switches back through ParameterReader, with this object as
 * its ResultProvider.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;
import imaging.Checks;
import imaging.TextBuilders;
import imaging.NumberFormat2;
import java.util.Collection;

class LinkCommand implements ResultProvider {
  private String label = "";
  private String url = "";
  private String title = "";
  private boolean highlighted;
  private int width;
  private int height;
  /**
   * Two-way map between six switch names and codes 0 to 5, used by keywordCode and keywordName.
   */
  private static BiMap KEYWORDS = new BiMap();
  private static final AttributeIndex KEYWORDS_LIST;

  static {
    KEYWORDS.put("\\p", 0);
    KEYWORDS.put("\\b", 1);
    KEYWORDS.put("\\h", 2);
    KEYWORDS.put("\\r", 3);
    KEYWORDS.put("\\t", 4);
    KEYWORDS.put("\\u", 5);
    // The order matters to both switch statements: indexes 0 to 5 are the mapped switches, 6 and 7
    // (\a, \d) are flags, and index 8 (\f) alone is class 2.
    KEYWORDS_LIST = new AttributeIndex("\\b", "\\h", "\\p", "\\r", "\\t", "\\u", "\\a", "\\d", "\\f");
  }

  static String format(OleObject object) throws Exception {
    StringBuilder builder = new StringBuilder();
    // Every piece, including the LINK keyword, ends with a space so the switches can be appended
    // directly.
    TextBuilders.appendFormat(builder, " LINK {0} {1} {2} ", object.getProgId(), PathFormatter.quotePath(object.getLinkPath()), PathFormatter.quotePath(object.getIconFile()));
    if (object.isUpdateAutomatically())
      TextBuilders.appendIfNotNull(builder, "\\a ");
    if (object.getSourceHeight() != 0)
      TextBuilders.appendFormat(builder, "\\f {0} ", object.getSourceHeight());
    // The source width becomes its switch name, with \p passed as the default; for example width 2
    // gives \h.
    TextBuilders.appendIfNotNull(builder, keywordName(object.getSourceWidth()));
    return builder.toString();
  }

  static LinkCommand parse(String text) throws Exception {
    LinkCommand result = new LinkCommand();
    ParameterReader parser = new ParameterReader(text, result);
    result.setLabel(parser.getArgumentValue(0, true, true));
    result.setUrl(parser.getArgumentValue(1, true, true));
    result.setTitle(parser.getArgumentValue(2, true, true));
    result.setHighlighted(parser.hasSwitch("\\a"));
    // tryParseInt signals failure with Integer.MIN_VALUE, so a missing or non-numeric \f keeps the
    // default 0.
    int height = NumberFormat2.tryParseInt(parser.findSwitchText("\\f", true));
    if (height != Integer.MIN_VALUE)
      result.setWidth(height);
    // Labels are lowercased first, so \R and \r match alike; each of the six mapped switches
    // stores its code, so the last one wins, e.g. \r then \t leaves 4.
    for (Property2 s : (Collection<Property2>) parser.getSwitches()) {
      String key = s.getLabel().toLowerCase();
      switch (KEYWORDS_LIST.indexOf(key)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        result.setHeight(keywordCode(key));
      default:
        break;
      }
    }
    return result;
  }

  @Override
  public int classifySwitch(String key) {
    switch (KEYWORDS_LIST.indexOf(key)) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
      return 1;
    case 8:
      return 2;
    default:
      return 0;
    }
  }

  @Override
  public int classifyArgument(int n) {
    return 0;
  }

  /**
   * Unmapped names give 0, the same code as \p.
   */
  static int keywordCode(String text) {
    return KEYWORDS.getValue(text, 0);
  }

  static String keywordName(int n) {
    return KEYWORDS.getName(n, "\\p");
  }

  String getLabel() {
    return label;
  }

  void setLabel(String value) {
    Checks.checkNotNull(value, "value");
    label = value;
  }

  String getUrl() {
    return url;
  }

  void setUrl(String value) {
    Checks.checkNotNull(value, "value");
    url = value;
  }

  String getTitle() {
    return title;
  }

  void setTitle(String value) {
    Checks.checkNotNull(value, "value");
    title = value;
  }

  boolean isHighlighted() {
    return highlighted;
  }

  void setHighlighted(boolean value) {
    highlighted = value;
  }

  int getWidth() {
    return width;
  }

  void setWidth(int value) {
    width = value;
  }

  int getHeight() {
    return height;
  }

  void setHeight(int value) {
    height = value;
  }
}
