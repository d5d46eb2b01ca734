/*
 * Fallback run handler used between paragraphs. State ops become ReferenceNodes added straight to
 * the root, and elements become spans referenced from the root once create runs.
 */
package com.zaldavan.style;

import imaging.ReferenceNode;
import imaging.StructNode;

class PlainHandler implements RunHandler {

  private ParserState state;
  private StructNode root;
  
  public PlainHandler(ParserState state, StructNode root) {
    this.state = state;
    this.root = root;
  }

  @Override
  public CommandFactory handleState(StateOp info) {
    ReferenceNode h = ElementConverter.convert(info);
    root.add(h);
    return new ResultBuilder(state, h, "");
  }

  @Override
  public CommandFactory handleElement(ElementNode info) {
    return new ResultBuilder(state, root, new String(Character.toChars(info.getColorIndex())));
  }

}
