/*
 * Collects a token's characters with the tree positions where it starts and ends, for
 * StringScanner. A buffer has content if it holds characters or either position is attached, so a
 * span of non-character tokens still counts.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

class TextBuffer2 {
  private StringBuilder builder;
  private TreeCursor startPos = TreeCursor.EMPTY;
  private TreeCursor endPos = TreeCursor.EMPTY;

  /**
   * Only the first token fixes the start, and only kind 0 tokens add a character.
   */
  void appendToken(Token token) {
    if (!hasContent())
      startPos = token.getPosition();
    if (token.getKind() == 0)
      ensureBuilder().append(token.current());
  }

  /**
   * Nothing is recorded while the start is still detached.
   */
  void setEnd(Token token) {
    if (!startPos.isDetached())
      endPos = token.getPosition();
  }

  void appendChar(char c) {
    ensureBuilder().append(c);
  }

  void clear() {
    if (builder != null)
      builder.setLength(0);
    startPos = TreeCursor.EMPTY;
    endPos = TreeCursor.EMPTY;
  }

  /**
   * Moves the other buffer's text and end position here and empties it; its start is used only if
   * this buffer had none.
   */
  void appendBuffer(TextBuffer2 buffer) {
    if (!buffer.hasContent())
      return;
    if (!hasContent())
      startPos = buffer.getStartPos();
    endPos = buffer.getEndPos();
    TextBuilders.appendIfNotNull(ensureBuilder(), buffer.getText());
    buffer.clear();
  }

  ListItemSource toSpan() {
    return new ListItemSource(startPos, endPos);
  }

  String getText() {
    return builder != null ? builder.toString() : "";
  }

  int length() {
    return builder != null ? builder.length() : 0;
  }

  boolean hasContent() {
    if (length() > 0)
      return true;
    else
      return !startPos.isDetached() || !endPos.isDetached();
  }

  TreeCursor getStartPos() {
    return startPos;
  }

  TreeCursor getEndPos() {
    return endPos;
  }

  private StringBuilder ensureBuilder() {
    if (builder == null)
      builder = new StringBuilder();
    return builder;
  }
}
