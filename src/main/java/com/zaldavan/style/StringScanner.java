/*
 * Splits field text into tokens one at a time: scan returns true while a token is available, and
 * getText or getResult then read it. Characters flow into outBuffer, while a backslash starts a
 * switch in tokenBuffer; a switch the ResultProvider recognises ends the token, and if text
 * preceded it, the text is returned first and the switch on the next scan. Quotes open groups in
 * which spaces and backslashes stay text, and token kinds other than 0 act as controls.
 */
package com.zaldavan.style;

import imaging.CharClass;

class StringScanner {
  private Token input;
  private ResultProvider rules;
  private Node4 listener;
  private TextBuffer2 outBuffer = new TextBuffer2();
  /**
   * Holds a switch being read; after text it waits here until the next scan hands it out.
   */
  private TextBuffer2 tokenBuffer = new TextBuffer2();
  /**
   * Set once the current token has content; until then spaces are skipped and a quote opens a
   * group.
   */
  private boolean hasText;
  private boolean inGroup;
  private TreeCursor groupStart;
  /**
   * Set by kind 5 and cleared by kind 6; like inGroup it keeps spaces, quotes and backslashes as
   * text.
   */
  private boolean keepOpen;
  /**
   * When true the current result is tokenBuffer rather than outBuffer.
   */
  private boolean secondBuffer;
  private boolean finished;
  private int lineNo = -1;
  private int columnNo = -1;

  StringScanner(FieldBase field, ResultProvider rules) {
    this(new RangeTextReader(field, true), field.getNode(), rules);
  }

  StringScanner(String input, ResultProvider rules) {
    this(new StringCharIterator(input, true), null, rules);
  }

  /**
   * A numeric argument starts held open with text, so the whole argument reads as one token.
   */
  private StringScanner(FieldArgument argument) {
    this(new RangeTextReader(argument, true));
    if (argument.isNumeric()) {
      keepOpen = true;
      hasText = true;
    }
  }

  private StringScanner(CellField field, LinkedElement boundary) {
    this(new RangeTextReader(field, boundary, true));
  }

  /**
   * Setting both hints to 1024 stops ensureLineNo and ensureColumnNo from querying the input,
   * since they only fill -1.
   */
  private StringScanner(Token input) {
    this(input, null, null);
    lineNo = 1024;
    columnNo = 1024;
  }

  private StringScanner(Token input, Node4 listener, ResultProvider provider) {
    this.input = input;
    this.listener = listener;
    this.rules = provider;
  }

  static String scanCell(CellField cell, LinkedElement boundary) throws Exception {
    StringScanner it = new StringScanner(cell, boundary);
    return it.scan(false) ? it.getText() : "";
  }

  /**
   * Expects exactly one token: none gives "", a second throws IllegalStateException.
   */
  static String scanArgument(FieldArgument argument) throws Exception {
    StringScanner it = new StringScanner(argument);
    if (!it.scan(false))
      return "";
    String s = it.getText();
    if (it.scan(false))
      throw new IllegalStateException();
    return s;
  }

  static boolean isQuote(char c) {
    switch (c) {
    case '\"':
    case '\u201C':
    case '\u201D':
    case '\u201E':
    case '\u201F':
      return true;
    default:
      return false;
    }
  }

  boolean scan(boolean all) throws Exception {
    if (finished)
      return false;
    // A switch left by the previous scan is returned now without reading input.
    if (!secondBuffer && tokenBuffer.hasContent()) {
      secondBuffer = true;
      return true;
    }

    this.outBuffer.clear();
    this.tokenBuffer.clear();
    this.hasText = false;
    this.secondBuffer = false;

    boolean escapeNext = false;
    if (this.inGroup)
      this.appendCurrent();

    if (all) {
      if (this.scanToEnd())
        return true;
      this.finished = true;
      return this.outBuffer.hasContent();
    }

    // Trace with \f known to the rules: for ab\f the letters go to outBuffer, the backslash starts
    // tokenBuffer, and at f the switch is recognised, so this scan returns "ab" and the next
    // returns "\f".
    while (!input.atEnd()) {
      if (isPlainBreak())
        ;
      else if (this.handleControl()) {
        this.mergeSecond();
        this.flushActive();
        input.advance();
        return true;
      } else if (input.getKind() == 0) {
        if (this.handleNormal(escapeNext))
          return true;
        // After an escaping backslash, a second one moves the first into outBuffer, is kept as
        // text itself and resets the flag.
        escapeNext = !escapeNext && input.current() == '\\';
      } else
        this.handleSpecial();
      input.advance();
    }

    this.flushActive();
    this.finished = true;
    this.mergeSecond();
    return this.outBuffer.hasContent();
  }

  /**
   * Reads the rest as one token: leading spaces are dropped, inner spaces wait in gapBuffer and
   * are added only before later content, so trailing spaces are lost.
   */
  private boolean scanToEnd() {
    boolean atStart = true;
    boolean sawContent = false;
    TextBuffer2 gapBuffer = new TextBuffer2();
    while (!input.atEnd()) {
      if (isPlainBreak())
        ;
      else {
        if (input.getKind() == 0 && CharClass.isSpace(input.current())) {
          if (sawContent)
            gapBuffer.appendToken(input);
        } else {
          sawContent = true;
          if (atStart && input.getKind() == 0 && input.current() == '\\')
            this.beginAlternate();
          else {
            if (gapBuffer.hasContent())
              this.outBuffer.appendBuffer(gapBuffer);
            if (handleWord())
              return true;
          }
          atStart = false;
        }
      }
      input.advance();
    }

    flushActive();
    return false;
  }

  private boolean handleNormal(boolean escapeNext) throws Exception {
    this.ensureLineNo();
    this.ensureColumnNo();
    char c = input.current();
    if (CharClass.isSpace(c))
      return this.handleClosingQuote();
    else if (isQuote(c))
      return this.handleDelimiter(escapeNext);
    else if (c == '\\') {
      this.handleEscape(escapeNext);
      return false;
    } else
      return this.handleWord();
  }

  private void ensureLineNo() throws Exception {
    if (lineNo == -1)
      lineNo = input.getWidthHint();
  }

  private void ensureColumnNo() throws Exception {
    if (columnNo == -1)
      columnNo = input.getHeightHint();
  }

  private boolean handleControl() {
    switch (input.getKind()) {
    case 0:
      return false;
    case 1:
      appendCurrent();
      return false;
    case 2:
      // Kinds 2 and 3 become \r and \f inside a group; outside they end a token that has text.
      return !input.isSpecial() ? appendIfActive('\r') : false;
    case 3:
      return !input.isSpecial() ? appendIfActive('\f') : false;
    case 4:
      return hasText && !inGroup;
    case 5:
      keepOpen = true;
      return false;
    case 6:
      keepOpen = false;
      return !inGroup;
    default:
      throw new IllegalArgumentException();
    }
  }

  private void handleSpecial() {
    this.mergeSecond();
    switch (input.getKind()) {
    case 5:
    case 6:
      this.appendCurrent();
      break;
    default:
      break;
    }
  }

  private boolean handleClosingQuote() {
    if (!hasText)
      return false;
    if (this.isGroupActive()) {
      this.appendCurrent();
      return false;
    } else {
      this.mergeSecond();
      flushActive();
      return true;
    }
  }

  /**
   * Quotes stay in the text: a quoted "a b" is returned with both quote marks.
   */
  private boolean handleDelimiter(boolean escapeNext) {
    if (this.crossesGroupBoundary())
      return false;
    this.mergeSecond();
    if (hasText) {
      if (!escapeNext && !keepOpen) {
        if (inGroup) {
          appendCurrent();
          exitGroup();
          consumeAndFlush();
        } else
          flushActive();
        return true;
      } else
        appendCurrent();
    } else {
      appendCurrent();
      enterGroup();
    }
    return false;
  }

  private void handleEscape(boolean escapeNext) {
    mergeSecond();
    if (!escapeNext) {
      if (!isGroupActive())
        beginAlternate();
      else
        appendCurrent();
    } else
      appendCurrent();
  }

  /**
   * The switch check runs after every character, so the shortest known switch wins: with \a known,
   * \ab gives \a and then b. A switch buffer over three characters falls back into the text.
   */
  private boolean handleWord() {
    appendCurrent();
    if (!tokenBuffer.hasContent())
      return false;
    else if (tokenBuffer.length() > 3)
      mergeSecond();
    else {
      if (isKnownKeyword()) {
        secondBuffer = !outBuffer.hasContent();
        consumeAndFlush();
        return true;
      }
    }
    return false;
  }

  private boolean appendIfActive(char c) {
    if (isGroupActive()) {
      outBuffer.appendChar(c);
      return false;
    } else
      return hasText;
  }

  /**
   * Kinds other than 0 add no character but can still set the start position.
   */
  private void appendCurrent() {
    (!tokenBuffer.hasContent() ? outBuffer : tokenBuffer).appendToken(input);
    hasText = true;
  }

  private void consumeAndFlush() {
    input.advance();
    flushActive();
  }

  private void flushActive() {
    (!tokenBuffer.hasContent() ? outBuffer : tokenBuffer).setEnd(input);
  }

  private void beginAlternate() {
    tokenBuffer.clear();
    tokenBuffer.appendToken(input);
    hasText = true;
  }

  private void mergeSecond() {
    this.outBuffer.appendBuffer(this.tokenBuffer);
  }

  private void enterGroup() {
    inGroup = true;
    if (listener != null)
      listener.setMarked(true);
    groupStart = input.getPosition();
  }

  private void exitGroup() {
    inGroup = false;
    if (listener != null)
      listener.setMarked(false);
    groupStart = null;
  }

  /**
   * A quote is ignored when NodeTypes.countEnds differs between the node where the group opened
   * and the current node.
   */
  private boolean crossesGroupBoundary() {
    if (groupStart == null)
      return false;
    else
      return NodeTypes.countEnds(groupStart.getNode()) != NodeTypes.countEnds(input.getPosition().getNode());
  }

  private boolean isPlainBreak() {
    return input.getKind() == 0 && input.isSpecial();
  }

  private boolean isGroupActive() {
    return inGroup || keepOpen;
  }

  private boolean isKnownKeyword() {
    return rules != null && rules.classifySwitch(tokenBuffer.getText().toLowerCase()) != 0;
  }

  private TextBuffer2 activeBuffer() {
    return !secondBuffer ? outBuffer : tokenBuffer;
  }

  ListItemSource getResult() {
    return activeBuffer().toSpan();
  }

  String getText() {
    return activeBuffer().getText();
  }

  boolean isDone() {
    return secondBuffer;
  }

  int getLineNo() {
    return lineNo;
  }

  int getColumnNo() {
    return columnNo;
  }
}
