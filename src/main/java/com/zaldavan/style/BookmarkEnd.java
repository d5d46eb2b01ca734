/*
 * Marks the end of a bookmark in a document under a non-null name, reports node type 10 and, when
 * visited, passes the visitor's result through finish.
 */
package com.zaldavan.style;

import imaging.Checks;

public class BookmarkEnd extends BookmarkElement implements ListItem2 {
  private String name = "";

  public BookmarkEnd(Document2 doc, String name) {
    super(doc);
    Checks.checkNotNull(name, "name");
    this.name = name;
  }

  /**
   * Leaves the name as the empty string until setName is called.
   */
  BookmarkEnd(Document2 doc) {
    super(doc);
  }

  @Override
  public int getNodeType() {
    return 10;
  }

  @Override
  public String getName() {
    return name;
  }

  void setName(String value) {
    Checks.checkNotNull(value, "name");
    name = value;
  }

  @Override
  public boolean accept(ElementVisitor visitor) throws Exception {
    return finish(visitor.visit(this));
  }
}
