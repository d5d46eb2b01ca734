/*
 * Defers span creation. Each create call makes a MarkedSpan with the next id from the shared state
 * and adds one more ContentRefNode pointing at it to the stored container.
 */
package com.zaldavan.style;

import imaging.CompositeNode;
import imaging.ContentRefNode;
import imaging.MarkedSpan;
import imaging.StructNode;

class ResultBuilder implements CommandFactory {

  private ParserState state;
  private StructNode root;
  private String text;
  
  public ResultBuilder(ParserState state, StructNode root, String text) {
    this.state = state;
    this.root = root;
    this.text = text;
  }
  
  @Override
  public CompositeNode create() {
    MarkedSpan result = new MarkedSpan(text, state.nextId());
    root.add(new ContentRefNode(result.getId()));
    return result;
  }

}
