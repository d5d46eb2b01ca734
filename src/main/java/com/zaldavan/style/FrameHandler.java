/*
 * Content handler for a frame source. begin adds one command, built from the source's node type,
 * to the document, and end pops it, so the two calls must be paired. Paragraph, group, list and
 * item events are ignored, and every run event gets a fresh BlockFactory.
 */
package com.zaldavan.style;

import imaging.ArtifactOp;
import imaging.CompositeNode;
import imaging.Descriptor;
import imaging.FigureNode;

class FrameHandler implements ContentHandler {

  private ParserState state;
  private ImageElement2 source;

  public FrameHandler(ParserState state, ImageElement2 source) {
    this.state = state;
    this.source = source;
  }

  @Override
  public void begin() throws Exception {
    state.getDocument().addCommand(buildResult());
  }

  /**
   * Types 6, 7 and 10 give an ArtifactOp with arguments 0 and 1, types 8, 9 and 11 give 0 and 2,
   * and types 12 to 15 give 1 and 0. Any other type gives an empty Descriptor. Each figure uses
   * the state's position at the time begin runs.
   */
  private CompositeNode buildResult() throws Exception {
    switch (source.getNodeType()) {
    case 6:
    case 7:
    case 10:
      return new ArtifactOp(0, new FigureNode(source.getRect(), state.getPosition()), 1);
    case 8:
    case 9:
    case 11:
      return new ArtifactOp(0, new FigureNode(source.getRect(), state.getPosition()), 2);
    case 12:
    case 13:
    case 14:
    case 15:
      return new ArtifactOp(1, new FigureNode(source.getRect(), state.getPosition()), 0);
    default:
      return new Descriptor();
    }
  }

  @Override
  public void end() {
    // Pops whatever is current, which is the command begin added only if nothing else was left
    // pushed in between.
    state.getDocument().popCurrent();
  }

  @Override
  public void beginParagraph(ParagraphInfo info) {
  }

  @Override
  public void endParagraph(ParagraphInfo info) {
  }

  @Override
  public void beginGroup(ContainerElement info) {
  }

  @Override
  public void endGroup(ContainerElement info) {
  }

  @Override
  public void beginList(FrameNode info) {
  }

  @Override
  public void endList(FrameNode info) {
  }

  @Override
  public void beginItem(XObjectElement info) {
  }

  @Override
  public void endItem(XObjectElement info) {
  }

  @Override
  public CommandFactory handleElement(ElementNode info) {
    return new BlockFactory();
  }

  @Override
  public CommandFactory handleState(StateOp info) {
    return new BlockFactory();
  }

}
