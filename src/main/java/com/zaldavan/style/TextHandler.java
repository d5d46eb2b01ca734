/*
 * Run handler for one ordinary paragraph. It works like PlainHandler, but both reference nodes and
 * span references go into that paragraph's ParagraphNode.
 */
package com.zaldavan.style;

import imaging.ParagraphNode;
import imaging.ReferenceNode;

class TextHandler implements RunHandler {

  private ParagraphNode node;
  private ParserState state;
  
  public TextHandler(ParserState state, ParagraphNode node) {
    this.node = node;
    this.state = state;
  }

  @Override
  public CommandFactory handleState(StateOp info) {
    ReferenceNode h = ElementConverter.convert(info);
    node.add(h);
    return new ResultBuilder(state, h, "");
  }

  @Override
  public CommandFactory handleElement(ElementNode info) {
    return new ResultBuilder(state, node, new String(Character.toChars(info.getColorIndex())));
  }

}
