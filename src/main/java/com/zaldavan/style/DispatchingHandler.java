/*
 * Turns parse events into structure under a root node. A paragraph becomes either a ParagraphNode
 * under the root or, while NestingTracker has an open list, an item of that list. Group, list and
 * item events build a table through ScopeTracker, and while any group is open every paragraph and
 * run event goes to the nested handler of the current cell. Outside that, run events go to the
 * handler chosen at the latest beginParagraph, or to PlainHandler between paragraphs.
 */
package com.zaldavan.style;

import imaging.DictStore;
import imaging.ParagraphNode;
import imaging.StructNode;

class DispatchingHandler implements ContentHandler {

  private ParserState state;
  private StructNode root;
  private NestingTracker nesting;
  private ScopeTracker scopes;
  private RunHandler current;
  private PlainHandler plainHandler;
  /**
   * RunHandlers keyed by paragraph cache key; a repeated key reuses the earlier handler and
   * container and is not tracked for nesting again.
   */
  private DictStore cache = new DictStore();

  public DispatchingHandler(ParserState state, StructNode root) {
    this.state = state;
    this.root = root;
    nesting = new NestingTracker(root);
    scopes = new ScopeTracker(this.state, root);
    plainHandler = new PlainHandler(this.state, root);
    current = plainHandler;
  }

  @Override
  public void begin() {
  }
  
  @Override
  public void end() {
  }

  @Override
  public void beginParagraph(ParagraphInfo info) {
    if (scopes.isNested()) {
      scopes.getDelegate().beginParagraph(info);
      return;
    }
    RunHandler factory = (RunHandler)cache.get(info.getCacheKey());
    if (factory == null) {
      // List levels are tracked only on a cache miss, so only a paragraph seen for the first time
      // can open, climb or close lists.
      nesting.track(info);
      if (nesting.hasOpen()) {
        factory = new BlockHandler(state, nesting.getLast());
      }
      else {
        ParagraphNode container = new ParagraphNode(info.getStyleKind());
        root.add(container);
        factory = new TextHandler(state, container);
      }
      cache.put(info.getCacheKey(), factory);
    }
    current = factory;
  }

  @Override
  public void endParagraph(ParagraphInfo info) {
    if (scopes.isNested()) {
      scopes.getDelegate().endParagraph(info);
      return;
    }
    // Runs after a paragraph ends attach directly to the root.
    current = plainHandler;
  }

  @Override
  public void beginGroup(ContainerElement info) {
    // Any group begin, nested or not, closes the open list at this level, so a list after the
    // table starts a new top-level ListNode.
    nesting.reset();
    scopes.beginGroup(info);
  }

  @Override
  public void endGroup(ContainerElement info) {
    scopes.endGroup(info);
  }

  @Override
  public void beginList(FrameNode info) {
    scopes.beginList(info);
  }

  @Override
  public void endList(FrameNode info) {
    scopes.endList(info);
  }

  @Override
  public void beginItem(XObjectElement info) {
    scopes.beginItem(info);
  }

  @Override
  public void endItem(XObjectElement info) {
    scopes.endItem(info);
  }

  @Override
  public CommandFactory handleElement(ElementNode info) throws Exception {
    if (scopes.isNested()) {
      return scopes.getDelegate().handleElement(info);
    }
    return current.handleElement(info);
  }

  @Override
  public CommandFactory handleState(StateOp info) throws Exception {
    if (scopes.isNested()) {
      return scopes.getDelegate().handleState(info);
    }
    return current.handleState(info);
  }

}
