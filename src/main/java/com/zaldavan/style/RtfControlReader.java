/*
 * Parses RTF character-formatting control words and records them as numbered attributes on the run
 * properties of the current group, or of a fixed target, under the same keys that RtfRunWriter
 * reads back. handleCommand resolves each word by its position in controlWords and passes unknown
 * words to parseExtended. Underline and shading words arrive through handleLookup and
 * RtfAttributeTable. Some words change reader state instead of the run: the pending script state
 * on the current group, the open revision that later author and date words fill in, and the tab
 * leader used by the next absolute tab.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Checks;
import imaging.TwipUtils;

class RtfControlReader extends RtfHandlerBase {
  /**
   * When set, every run property goes to this factory instead of the group on top of the stack,
   * while getState still reads the current group.
   */
  private StreamFactory target;

  // Current revision group
  private IndexedClone insRevision;
  /**
   * Deletion opened by the latest \deleted; \revauthdel and \revdttmdel write into it directly,
   * not through currentRevision.
   */
  private IndexedClone delRevision;
  /**
   * Whichever of \revised or \deleted came last; \revauth, \mvauth, \revdttm and \mvdate fill this
   * object, and \mvf and \mvt copy its author and date.
   */
  private IndexedClone currentRevision;

  // Leader used by the next absolute tab
  private int underlineCode;

  /**
   * A word's position in this list is its case number in handleCommand, so inserting or reordering
   * an entry shifts every case after it; for example \b is 41 and \ab is 42.
   */
  private static final AttributeIndex controlWords = new AttributeIndex(
    "\\plain",
    "\\animtext",
    "\\caps",
    "\\charscalex",
    "\\embo",
    "\\impr",
    "\\noproof",
    "\\outl",
    "\\scaps",
    "\\shad",
    "\\v",
    "\\webhidden",

    // Basic and Structural
    "\\cs",
    "\\cf",
    "\\insrsid",
    "\\charrsid",
    "\\highlight",
    "\\ulc",

    "\\strike",
    "\\striked",

    // Layout and Positioning
    "\\kerning",
    "\\lbr",
    "\\chbrdr",

    // Sub/Superscript
    "\\sub",
    "\\super",
    "\\nosupersub",

    // Language
    "\\ltrch",
    "\\rtlch",
    "\\fcs",
    "\\loch",
    "\\hich",
    "\\dbch",
    "\\f",
    "\\af",
    "\\alang",
    "\\lang",
    "\\langfe",
    "\\langnp",
    "\\langfenp",
    "\\fs",
    "\\afs",

    // Styling
    "\\b",
    "\\ab",
    "\\i",
    "\\ai",

    "\\up",
    "\\dn",
    "\\expnd",
    "\\expndtw",

    // Shading
    "\\chshdng",
    "\\chcbpat",
    "\\chcfpat",

    // Revision marks
    "\\revised",
    "\\mvauth",
    "\\revauth",
    "\\mvdate",
    "\\revdttm",
    "\\mvf",
    "\\mvt",
    "\\deleted",
    "\\revauthdel",
    "\\revdttmdel",

    // Accents
    "\\accnone",
    "\\accdot",
    "\\acccircle",
    "\\acccomma",
    "\\accunderdot",

    // Combined characters
    "\\horzvert",
    "\\twoinone",

    // Tabs
    "\\ptabldot",
    "\\ptablminus",
    "\\ptabluscore",
    "\\ptablmdot",
    "\\ptablnone",
    "\\pmartabql",
    "\\pmartabqc",
    "\\pmartabqr",
    "\\pindtabql",
    "\\pindtabqc",
    "\\pindtabqr",

    // Math
    "\\mnor",
    "\\mscr",
    "\\msty",

    "\\crauth",
    "\\crdate",
    "\\spv",

    "\\fittext");

  RtfControlReader(RtfReaderContext context) {
    super(context);
  }

  RtfControlReader(RtfReaderContext context, StreamFactory target) {
    super(context);
    this.target = target;
  }

  @Override
  protected boolean handleCommand(RtfToken token) throws Exception  {
    switch (controlWords.indexOf(token.readText())) {
    case 0:
      resetCharacter();
      break;

    case 1:
      getRun().setValue(310, token.parseNumber());
      break;

    case 2:
      getRun().setValue(120, token.readTriState());
      break;

    case 3:
      getRun().setValue(290, token.parseNumber());
      break;

    case 4:
      getRun().setValue(170, token.readTriState());
      break;

    case 5:
      getRun().setValue(180, token.readTriState());
      break;

    case 6:
      getRun().setValue(440, FontSupport.TRUE);
      break;

    case 7:
      getRun().setValue(90, token.readTriState());
      break;

    case 8:
      getRun().setValue(110, token.readTriState());
      break;

    case 9:
      getRun().setValue(100, token.readTriState());
      break;

    case 10:
      getRun().setValue(130, token.readTriState());
      break;

    case 11:
      getRun().setValue(132, FontSupport.TRUE);
      break;

    // Basic structural
    case 12:
      // The \cs number is passed through computeSlot with 10 before it is stored under key 50.
      getRun().setValue(50, getContext().computeSlot(token.parseNumber(), 10));
      break;

    case 13:
      getRun().setValue(160, getContext().getInlineStream().getColor(token.parseNumber()));
      break;

    case 14:
      getRun().setValue(40, token.parseNumber());
      break;

    case 15:
      getRun().setValue(30, token.parseNumber());
      break;

    case 16:
      getRun().setValue(20, getContext().getInlineStream().getColor(token.parseNumber()));
      break;

    case 17:
      getRun().setValue(450, getContext().getInlineStream().getColor(token.parseNumber()));
      break;

    case 18:
      getRun().setValue(80, token.readTriState());
      break;

    // Strike through
    case 19:
      getRun().setValue(300, token.readTriState());
      break;

    // Layout and positioning properties
    case 20:
      getRun().setValue(220, token.parseNumber());
      break;

    case 21:
      getRun().setValue(45, token.parseNumber());
      break;

    case 22:
      getContext().applyBorder(getRun(), 360);
      break;

    // Sub/Superscript
    case 23:
      // Key 210 holds 2 for \sub, 1 for \super and 0 for \nosupersub, the codes that writeScript
      // in RtfRunWriter expects.
      getRun().setValue(210, 2);
      break;

    case 24:
      getRun().setValue(210, 1);
      break;

    case 25:
      getRun().setValue(210, 0);
      break;

    // Language
    case 26:
      getState().getPending().clear();
      getRun().setValue(265, FontSupport.FALSE);
      break;

    // Complex script text state
    case 27:
      getState().getPending().set();
      getRun().setValue(265, FontSupport.TRUE);
      break;

    // Complex script text state
    case 28:
      {
        boolean flag = token.readFlag();

        getState().getPending().set(flag);
        getRun().setValue(268, FontSupport.of(flag));
      }

      break;

    case 29:
      getState().getPending().resetCase();
      break;

    case 30:
      getState().getPending().setCase();
      break;

    case 31:
      getState().getPending().toggleCase();
      break;

    case 32:
      {
        int index = token.parseNumber();

        // Outside section control the number is also saved on the group state, which
        // resetCharacter applies again through applyIndex.
        if (!getContext().isSectionControl()) {
          getState().setIndex(index);
        }

        writeFontRef(index);
      }

      break;

    // Write font ref
    case 33:
      writeFontRef(token.parseNumber());
      break;

    case 34:
    case 35:
      {
        int index = token.parseNumber();

        if (index == 1024) {
          // Language 1024 means no proofing
          getRun().setValue(440, FontSupport.TRUE);
        }
        else {
          // \alang and \lang share this path, so both store under key 340 or key 380, as
          // writeToggle decides.
          writeToggle(380, 340, index);
        }
      }

      break;

    case 36:
      {
        int index = token.parseNumber();
        if (index == 1024) {
          // Language 1024 means no proofing
          getRun().setValue(440, FontSupport.TRUE);
        }
        else {
          getRun().setValue(390, index);
        }
      }

      break;

    case 37:
      writeToggle(380, 340, token.parseNumber());
      break;

    case 38:
      getRun().setValue(390, token.parseNumber());
      break;

    case 39:
    case 40:
      {
        // A bare \fs with no digits means 24, and a size that TwipUtils rejects is clamped with 24
        // as the fallback. Both \fs and \afs pick key 350 or 190 from the pending state, not from
        // which word was read.
        int size = (token.getLength() > 0) ? token.parseNumber() : 24;

        if (TwipUtils.isInvalidSize(size)) {
          size = TwipUtils.clampSize(size, 24);
        }

        // Write font size variant
        getRun().setValue(getState().getPending().isComplex() ? 350 : 190, size);
      }

      break;

    case 41:
    case 42:
      getRun().setValue(getState().getPending().isComplex() ? 250 : 60, token.readTriState());
      break;

    case 43:
    case 44:
      getRun().setValue(getState().getPending().isComplex() ? 260 : 70, token.readTriState());
      break;

    case 45:
      getRun().setValue(200, token.parseNumber());
      break;

    case 46:
      getRun().setValue(200, -token.parseNumber());
      break;

    case 47:
      // \expnd goes through toQuarterPoints so that both expansion words share key 150 in the unit
      // \expndtw is stored in; the writer derives \expnd back from that value.
      getRun().setValue(150, RtfKeywordTables2.toQuarterPoints((double)token.parseNumber()));
      break;

    case 48:
      getRun().setValue(150, token.parseNumber());
      break;

    case 49:
      // Shading percentage
      RtfAttributeHelper.applyStringLevel(getShading(), token);
      break;

    case 50:
      // Background pattern color
      RtfAttributeHelper.applyMappedLevel(getContext(), getShading(), token);
      break;

    case 51:
      // Foreground pattern color
      RtfAttributeHelper.applyMappedAltLevel(getContext(), getShading(), token);
      break;

    case 52:
      insRevision = new IndexedClone(0);
      currentRevision = insRevision;
      // Each \revised creates a fresh insertion that is already on the run, so the author and date
      // words that follow complete it in place.
      getRun().setValue(14, insRevision);
      break;

    case 53:
    case 54:
      // Depends on an earlier \revised or \deleted, because currentRevision starts null; the
      // number is resolved through the shape writer's authorAt.
      currentRevision.setAuthor(getContext().getShapeWriter().authorAt(token.parseNumber()));
      break;

    case 55:
    case 56:
      currentRevision.setDate(RtfKeywordTables2.unpackDate(token.parseNumber()));
      break;

    case 57:
      if (currentRevision != null) {
        // Turn the current revision into a move-from revision
        getRun().removeKey(12);
        // The move node copies author and date at this moment, so \mvauth and \mvdate must come
        // before \mvf to be included.
        CloneableNode move = new CloneableNode(0, currentRevision.getAuthor(), currentRevision.getDate());
        getRun().setValue(13, move);
      }

      break;

    case 58:
      if (currentRevision != null) {
        // Turn the current revision into a move-to revision
        getRun().removeKey(14);
        CloneableNode move = new CloneableNode(1, currentRevision.getAuthor(), currentRevision.getDate());
        getRun().setValue(15, move);
      }

      break;

    case 59:
      delRevision = new IndexedClone(1);
      currentRevision = delRevision;
      getRun().setValue(12, delRevision);
      break;

    case 60:
      delRevision.setAuthor(getContext().getShapeWriter().authorAt(token.parseNumber()));
      break;

    case 61:
      delRevision.setDate(RtfKeywordTables2.unpackDate(token.parseNumber()));
      break;

    case 62:
    case 63:
    case 64:
    case 65:
    case 66:
      // All five accent words are resolved by their text, so \accnone stores 0 and the other four
      // store the codes that accentName writes back.
      getRun().setValue(770, RtfAttributeTable.accentIndex(token.readText()));
      break;

    case 67:
      {
        // Horizontal text in vertical layout
        PageState combine = new PageState();
        combine.setVisible(true);
        combine.setPinned(token.parseNumber() != 0);
        getRun().setValue(780, combine);
        break;
      }

    case 68:
      {
        // Two characters in one
        PageState combine = new PageState();
        combine.setEnabled(true);
        combine.setPriority(token.parseNumber());
        getRun().setValue(780, combine);
        break;
      }

    case 69:
    case 70:
    case 71:
    case 72:
    case 73:
      // Tab leader, used by the next absolute tab in writeText()
      underlineCode = RtfKeywordTables2.parseInt(token.readText());
      break;

    case 74:
    case 75:
    case 76:
    case 77:
    case 78:
    case 79:
      // Each \pmartab or \pindtab word creates one tab cell, which takes the leader set by a
      // preceding \ptabl word.
      writeText(token.readText());
      break;

    case 80:
      getRun().setMathNormal(true);
      break;

    case 81:
      getRun().setMathScriptLevel((token.parseNumber()));
      break;

    case 82:
      getRun().setMathStyle((token.parseNumber()));
      break;

    case 83:
      getContext().setDocumentTitle(getContext().getShapeWriter().authorAt(token.parseNumber()));
      break;

    case 84:
      getContext().setCodePage(RtfKeywordTables2.unpackDate(token.parseNumber()));
      break;

    case 85:
      getRun().setValue(10, FontSupport.TRUE);
      break;

    case 86:
      // Stores the current node level and then raises it by one; for example, at level 2 this
      // stores 2 and leaves the level at 3.
      getRun().setValue(880, new Point3(token.parseNumber(), getContext().getNodeLevel()));
      getContext().setNodeLevel(getContext().getNodeLevel() + 1);
      break;

    default:
      return parseExtended(token);
    }

    return true;
  }

  /**
   * When isSymbolCharset accepts the value, it first marks the pending state, which then selects
   * complexKey; for example \lang1085 lands on key 340 rather than 380.
   */
  private void writeToggle(int plainKey, int complexKey, int value) throws Exception  {
    if (isSymbolCharset(value)) {
      getState().getPending().set();
    }

    getRun().setValue((getState().getPending().isComplex()) ? complexKey : plainKey, value);
  }

  private boolean isSymbolCharset(int charset) {
    return LowByteUtil.sameLowByte(charset, 13) || (charset == 1085);
  }

  private void writeText(String text) throws Exception  {
    // Builds one tab cell from the text's alignment suffix and position reference. Resetting
    // underlineCode to 3 afterwards means a leader word applies only to the next tab.
    TableCellState cell = new TableCellState(getContext().getDocument(), getRun());

    cell.setIndex(RtfKeywordTables2.parseTabAlignmentSuffix(text));
    cell.setSpanOffset(RtfKeywordTables2.parsePositionReference(text));
    cell.setDefaultSpan(underlineCode);
    getContext().getFieldState().addCell(cell);
    underlineCode = 3;
  }

  private boolean parseExtended(RtfToken token) throws Exception  {
    boolean handled = true;

    // Dispatches on the current group's control word code, not on the token: 200 parses the
    // trimmed raw token as a number for a MathBreak alignment, 201 consumes the word with no
    // effect, and any other code reports it unhandled.
    switch (getContext().getGroupStack().current().getControlWord().getCode()) {
    case 200:
      {
        MathBreak mathBreak = new MathBreak();
        mathBreak.setValue(NumberFormat2.tryParseInt(StringUtils2.trim(token.getRaw())));
        getContext().getGroupStack().current().openReader().setAlignment(mathBreak);
        break;
      }

    case 201:
      break;

    default:
      handled = false;
    }

    return handled;
  }

  // Write font ref based on current encoding or specified encoding variant
  private void writeFontRef(int index) throws Exception {
    // The variant is reset before it is read, so the branches below depend on what resetVariant
    // leaves in the pending state.
    getState().getPending().resetVariant();

    String name = getContext().mapControlWord(index);

    if (Checks.hasText(name)) {
      if (getState().getPending().getVariant() == 0) {
        // Default font index
        getRun().setValue(235, FontRef.create(name));
      }
    }

    // Variants 1 to 4 each write one font key plus key 400 set to 0, 0, 1 or 2; any other variant,
    // including 0, writes both keys 230 and 240. The switch still runs when the name is empty.
    switch (getState().getPending().getVariant()) {
    case 1:
      getRun().setValue(230, FontRef.create(name));
      getRun().setValue(400, 0);
      break;

    case 2:
      getRun().setValue(240, FontRef.create(name));
      getRun().setValue(400, 0);
      break;

    case 3:
      getRun().setValue(235, FontRef.create(name));
      getRun().setValue(400, 1);
      break;

    case 4:
      getRun().setValue(270, FontRef.create(name));
      getRun().setValue(400, 2);
      break;

    default:
      getRun().setValue(230, FontRef.create(name));
      getRun().setValue(240, FontRef.create(name));
      break;
    }
  }

  /**
   * Handles words resolved by table lookup rather than by position, trying underline first and
   * then shading; returning false leaves the word unhandled.
   */
  @Override
  protected boolean handleLookup(RtfToken token) throws Exception  {
    // Try to process as underline style
    int underlineIdx = RtfAttributeTable.underlineIndex(token.readText(),
      getRun().getObject(140), token.readFlag());

    // Integer.MIN_VALUE means the word is not an underline, or is a flag-false underline that does
    // not match the value stored under key 140, so the shading table gets to try it.
    if (underlineIdx != Integer.MIN_VALUE) {
      getRun().setValue(140, underlineIdx);
      return true;
    }

    // Try to process as shading style
    int shadingIdx = RtfAttributeTable.shadingIndex(token.readText());

    if (shadingIdx != Integer.MIN_VALUE) {
      RtfAttributeHelper.applyIntLevel(getShading(), shadingIdx);
      return true;
    }

    return false;
  }

  /**
   * Clears every run attribute, then calls applyIndex on the group state, restores both size keys
   * to 24, resets the pending state and sets the leader back to 3.
   */
  void resetCharacter() throws Exception  {
    getRun().clearAttributes();
    getState().applyIndex();

    // Set font size values to 12 pt (default value in RTF)
    getRun().setValue(190, 24);
    getRun().setValue(350, 24);
    getState().getPending().reset();
    underlineCode = 3;
  }

  private BorderProperties getRun() throws Exception  {
    return getTarget().openReader();
  }

  /**
   * Resolved on every call, so without a fixed target each property goes to whichever group is
   * current at that moment.
   */
  private StreamFactory getTarget() {
    return (target != null) ? target : getContext().getGroupStack().current();
  }

  /**
   * Creates the shading entry under key 370 on first use, so \chshdng, \chcbpat, \chcfpat and the
   * pattern words all update one object.
   */
  private BackgroundInfo getShading() throws Exception {
    return RtfAttributeHelper.getOrCreateValue(getRun(), 370);
  }

  private RtfStyleContext getState() {
    return getContext().getGroupStack().current();
  }
}
