/*
 * Mutable state shared by one parse's handlers: render stack, current position and span id
 * counter.
 */
package com.zaldavan.style;

class ParserState {
  private RenderStack document;
  private long position;
  private int counter;

  public RenderStack getDocument() {
    return document;
  }

  public void setDocument(RenderStack document) {
    this.document = document;
  }

  public long getPosition() {
    return position;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  /**
   * Post-increment, so the first id is 0.
   */
  public int nextId() {
    return counter++;
  }
}
