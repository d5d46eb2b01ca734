package com.zaldavan.style;

/**
 * Shared parse state; nextId yields 0, 1, 2 and so on, one per call.
 */
class ParserState {
  private ResultDocument document;
  private long position;
  private int counter;

  public ResultDocument getDocument() {
    return document;
  }

  public void setDocument(ResultDocument document) {
    this.document = document;
  }

  public long getPosition() {
    return position;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  public int nextId() {
    return counter++;
  }
}
