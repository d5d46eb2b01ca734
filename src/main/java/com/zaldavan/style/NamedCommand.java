package com.zaldavan.style;

/**
 * A link to a subdocument, an inline node (type 34) that holds the location of the linked
 * document.
 */
public class NamedCommand extends BookmarkElement {
  private String location;

  NamedCommand(Document2 doc, String location) {
    super(doc);
    this.location = location;
  }

  String getLocation() {
    return location;
  }

  @Override
  public int getNodeType() {
    return 34;
  }

  @Override
  public boolean accept(ElementVisitor visitor) throws Exception {
    return finish(visitor.visit(this));
  }
}
