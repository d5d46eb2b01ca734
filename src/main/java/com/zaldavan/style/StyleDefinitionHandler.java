/*
 * Reads an RTF style sheet group into ListNode2 styles. Controls with codes 29, 30 and 31 start a
 * style of type 1, 2 or 3 with the given number. Later controls set flags, queue based-on, next
 * and link numbers, or fall through to the paragraph, list and border handlers, which reach the
 * current style through openReader and openWriter. The text value supplies the name and aliases
 * and commits the style, and endControl applies every queued value once code 28's group ends.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.ListUtils;
import imaging.StringUtils2;

class StyleDefinitionHandler extends RtfDestination implements StreamFactory {
  private ListNode2 currentStyle;
  /**
   * Number read from the style's starting control; commit maps it to the style's index value.
   */
  private int styleIndex;
  /**
   * Queued pending values of committed styles, applied together when the table ends.
   */
  private PendingPropertyList styleSheet;
  /**
   * Holds the based-on, next and link numbers for currentStyle until it is committed.
   */
  private PendingProperty pendingStyle;
  private RtfControlReader listState;
  private ParagraphControlHandler paragraphState;
  private BorderHandler propertyWriter;

  StyleDefinitionHandler(RtfReaderContext context) {
    super(context);
    listState = new RtfControlReader(context, this);
    paragraphState = new ParagraphControlHandler(context, this);
    propertyWriter = new BorderHandler(context);
    this.styleSheet = new PendingPropertyList();
  }

  @Override
  void beginControl(RtfToken token) throws Exception {
    // Codes 29, 30 and 31 start styles of type 1, 2 and 3; the token's number becomes styleIndex.
    switch (currentKeyword().getCode()) {
      case 29:
        startStyle(1, token.parseNumber());
        break;
      case 30:
        startStyle(2, token.parseNumber());
        break;
      case 31:
        startStyle(3, token.parseNumber());
        break;
    }
  }

  @Override
  void endControl() {
    if (currentKeyword().getCode() != 28) {
      return;
    }
    // Applied only at the end of the table, when every style in it has been committed.
    styleSheet.applyAll(writer);
  }

  @Override
  void reset() {
    if (currentKeyword().getCode() != 28) {
      return;
    }
    // Prepares a type-1 style numbered 0 for an entry that carries no style control of its own.
    startStyle(1, 0);
  }

  @Override
  void finish() throws Exception {
    if (currentKeyword().getCode() != 28) {
      return;
    }
    if (currentStyle == null) {
      return;
    }
    // A style still open when the table ends is committed under the name Normal, without aliases.
    commitStyle("Normal", null);
  }

  @Override
  void handleControl(RtfToken token) throws Exception {
    // Controls that arrive while no style is open are ignored.
    if (currentStyle == null) {
      return;
    }
    // Positions 0 to 2 of STYLE_KEYWORDS fill the pending property. The other listed positions set
    // flags or numbers on the style, and unlisted words go to applyFallback.
    switch (STYLE_KEYWORDS.indexOf(token.readText())) {
      case 0:
        pendingStyle.topValue = token.parseNumber();
        break;
      case 1:
        pendingStyle.middleValue = token.parseNumber();
        break;
      case 2:
        pendingStyle.bottomValue = token.parseNumber();
        break;
      case 5:
        currentStyle.setAutoRedefine(true);
        break;
      case 9:
        currentStyle.setHidden(true);
        break;
      case 4:
        currentStyle.setQuickFormat(true);
        break;
      case 6:
        currentStyle.setLocked(true);
        break;
      case 8:
        currentStyle.setPersonal(true);
        break;
      case 11:
        currentStyle.setPersonalCompose(true);
        break;
      case 12:
        currentStyle.setPersonalReply(true);
        break;
      case 7:
        currentStyle.setOutlineLevelValue(token.parseNumber());
        break;
      case 10:
        currentStyle.setRsidFlag(true);
        break;
      case 13:
        currentStyle.setTableIndexValue(token.parseNumber());
        break;
      case 3:
        currentStyle.setUnhideWhenUsed(true);
        break;
      default:
        applyFallback(token);
    }
  }

  private void applyFallback(RtfToken token) throws Exception {
    // The paragraph handler is tried first, then the list handler; the border handler gets
    // whatever neither of them accepted.
    if (paragraphState.handleCommand(token)) {
      return;
    }
    if (listState.handleCommand(token)) {
      return;
    }
    propertyWriter.handle(token);
  }

  @Override
  void handleValue(RtfToken token) throws Exception {
    // A bare semicolon carries no name.
    if(token.isSemicolon()) {
      return;
    }
    String tokenValue = token.getTextWithoutSemicolon();
    // For example, Heading 1,h1, H1; gives the name Heading 1 and the aliases h1 and H1. A value
    // with no comma gives an empty alias array.
    String[] names = StringUtils2.splitOnChar(tokenValue, ',');
    for (int i = 0; i < names.length; i++) {
      names[i] = StringUtils2.trim(names[i]);
    }
    String[] aliases = new String[names.length - 1];
    System.arraycopy(names, 1, aliases, 0, aliases.length);
    commitStyle(names[0], aliases);
  }

  @Override
  RtfDestination createChild(RtfKeyword keyword) {
    switch (keyword.getCode()) {
      case 29:
      case 30:
      case 31:
        // Nested style controls are handled by this same destination.
        return this;
    }
    return null;
  }

  private void startStyle(int type, int styleId) {
    styleIndex = styleId;
    currentStyle = ListNode2.createStyleOfType(type);
    // The outline level starts at 99 until a control sets it.
    currentStyle.setOutlineLevelValue(99);
    pendingStyle = new PendingProperty(currentStyle);
  }

  private void commitStyle(String name, String[] aliases) throws Exception {
    // An empty name or no open style returns without changing any state.
    if (!Checks.hasText(name)) {
      return;
    }
    if (currentStyle == null) {
      return;
    }
    RtfKeywordTables2.reserveTabStops(currentStyle.getParagraphProps(), false);
    StyleApplier.applyStyleProperties(name, getProperties().getStyles(), false, false, currentStyle);
    // Maps the number from the RTF control to the style's index value.
    writer.mapStyleIndex(Integer.valueOf(styleIndex), currentStyle.getIndexValue());
    getProperties().getStyles().addStyle(currentStyle, aliases);
    // Clearing currentStyle makes later controls and finish ignore this style until the next one
    // starts.
    currentStyle = null;
    ListUtils.addAndGetIndex(styleSheet, pendingStyle);
    pendingStyle = null;
  }

  private static final AttributeIndex STYLE_KEYWORDS = new AttributeIndex(new String[] { "\\sbasedon", "\\snext", "\\slink", "\\sautoupd", "\\shidden", "\\ssemihidden", "\\sqformat", "\\spriority", "\\sunhideused", "\\slocked", "\\spersonal", "\\scompose", "\\sreply", "\\styrsid" });

  @Override
  public BorderProperties openReader() {
    // Both accessors need a started style, because currentStyle is null between a commit and the
    // next start.
    return currentStyle.getCharProps();
  }

  @Override
  public CharacterRun openWriter() {
    return currentStyle.getParagraphProps();
  }
}
