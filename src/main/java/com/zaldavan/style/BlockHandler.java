/*
 * Places the content of one list item into two child containers of that item: a LabelNode for
 * byte-typed elements and a BodyNode for the rest. Each state op or element yields a
 * ResultBuilder, and its later create call records the span in the chosen container.
 */
package com.zaldavan.style;

import imaging.BodyNode;
import imaging.LabelNode;
import imaging.ListItemNode;
import imaging.ReferenceNode;
import imaging.StructNode;

class BlockHandler implements RunHandler {
  
  private ParserState state;
  private ListItemNode paragraph;
  private LabelNode listBlock;
  private BodyNode tableBlock;

  public BlockHandler(ParserState state, ListItemNode paragraph) {
    this.state = state;
    this.paragraph = paragraph;
  }

  @Override
  public CommandFactory handleState(StateOp info) throws Exception {
    StructNode j = selectContainer(info);
    ReferenceNode h = ElementConverter.convert(info);
    j.add(h);
    return new ResultBuilder(state, h, "");
  }

  @Override
  public CommandFactory handleElement(ElementNode info) throws Exception {
    final StructNode j = selectContainer(info);
    return new ResultBuilder(state,
        j, new String(Character.toChars(info.getColorIndex())));
  }

  /**
   * Each container is created and added to the paragraph once, on first need, and reused
   * afterwards. The order of the two children therefore follows which kind of element arrived
   * first.
   */
  private StructNode selectContainer(ElementNode info) throws Exception {
    StructNode result;
    if (info.isByteType()) {
      if (listBlock == null) {
        listBlock = new LabelNode();
        paragraph.add(listBlock);
      }
      result = listBlock;
    }
    else {
      if (tableBlock == null) {
        tableBlock = new BodyNode();
        paragraph.add(tableBlock);
      }
      result = tableBlock;
    }
    return result;
  }

}
