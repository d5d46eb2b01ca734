package com.zaldavan.style;

import imaging.BooleanTokens;
import imaging.ReversedStack;
import imaging.StringUtils2;

/**
 * Visitor that writes content while suppressing field codes. markerStack holds one entry per open
 * field: true while its code part is skipped, false once its separator has been seen.
 */
class TokenVisitor extends ElementVisitor {
  private ColorLookup colorLookup;
  private ReversedStack markerStack;
  private ElementHandler textSink;
  private VisitorBase visitorBase;
  private EventFilter filter;
  private TextSink sinkFrames;
  private NodeVisitor4 listWriter;
  private LineBuffer tableWriter;

  TokenVisitor(Context text, ElementHandler textSink, VisitorBase visitorBase, EventFilter filter, TextSink sinkFrames, NodeVisitor4 listWriter, ColorLookup colorLookup, LineBuffer tableWriter) {
    this.textSink = textSink;
    this.visitorBase = visitorBase;
    this.filter = filter;
    this.sinkFrames = sinkFrames;
    this.listWriter = listWriter;
    this.colorLookup = colorLookup;
    this.tableWriter = tableWriter;
    this.markerStack = new ReversedStack();
  }

  @Override
  public int visit(TextElement2 glyph) throws Exception {
    // Returns 0, writing nothing, while skipping or for inline marks.
    return (isSkipping() || filter.isInlineMark(glyph)) ? 0 : visitorBase.writeEntity(glyph);
  }
  
  @Override
  public int visit(ContentItem object) throws Exception {
    if (isSkipping())
      return 0;
    String text = object.getText();
    // Text equal to either marker is dropped.
    boolean isErasedNode = StringUtils2.equals(text, TextPatterns.STR_02) ||
        StringUtils2.equals(text, TextPatterns.STR_05);
    return isErasedNode ? 0 :
      visitorBase.writeEntity(object);
  }
  
  @Override
  public int visit(CellField tag) throws Exception {
    // Tags are dispatched before the skip starts, so the field itself is still handled.
    if (!isSkipping())
      filter.handleTag(tag);
    // Every field start pushes an entry and enters skip; separators and ends balance it.
    pushFieldStart();
    return 0;
  }

  @Override
  public int visit(NestedField end) {
    // For field types the filter skips, the code part stays skipped through the separator.
    if (!filter.shouldSkip(end.getIndex()))
      onSeparator();
    return 0;
  }

  @Override
  public int visit(Drawable object) throws Exception {
    // The field end is processed first, so the command is only handled if this closes the skip.
    onFieldEnd();
    if (!isSkipping())
      filter.handleCommand(object);
    return 0;
  }
  
  @Override
  public int visit(NamedNode node) throws Exception {
    if (isSkipping())
      return 0;
    sinkFrames.emitStart(node.getName());
    return 0;
  }

  @Override
  public int visit(BookmarkEnd node) throws Exception {
    if (isSkipping())
      return 0;
    sinkFrames.emitEnd(node.getName());
    return 0;
  }

  @Override
  public int visit(Columns table) throws Exception {
    if (isSkipping())
      return 0;
    return tableWriter.accept(table);
  }

  @Override
  public int leave(Block row) throws Exception {
    if (isSkipping())
      return 0;
    return this.tableWriter.accept(row);
  }

  @Override
  public int visit(Block2 container) throws Exception {
    if (isSkipping())
      return 0;
    // Buffered text is flushed so it is not written inside the new block.
    textSink.finish();
    listWriter.enterBlock(container);
    return 0;
  }

  @Override
  public int leave(Block2 container) throws Exception {
    if (isSkipping())
      return 0;
    listWriter.exitBlock(container);
    return 0;
  }

  @Override
  public int visit(FieldNode3 cell) throws Exception {
    if (isSkipping())
      return 0;
    colorLookup.pushFill(cell.getProperties().getBorderRules());
    listWriter.enterLine(cell);
    return 0;
  }

  @Override
  public int leave(FieldNode3 cell) throws Exception {
    if (isSkipping())
      return 0;
    colorLookup.popFill();
    listWriter.exitLine(cell);
    return 0;
  }

  @Override
  public int visit(StyledNode paragraph) throws Exception {
    // Hidden paragraphs return 1 even while skipping, and level 0 paragraphs also return 1,
    // skipping their shading push; the end visit still pops and ends the paragraph.
    if (paragraph.getBorderHelper().isHidden())
      return 1;
    if (isSkipping())
      return 0;
    if (paragraph.getBorderHelper().getLevel() == 0)
      return 1;
    // The push here is balanced by the pop in visitStyledNodeEnd; both depend on the same skipping
    // state.
    colorLookup.pushFill(paragraph.getBorderHelper().getSpecialValue());
    listWriter.visitSpan(paragraph);
    return 0;
  }

  @Override
  public int leave(StyledNode paragraph) throws Exception {
    if (isSkipping())
      return 0;
    // Flushed before the shading pop so the text is written with the paragraph's colour.
    textSink.finish();
    colorLookup.popFill();
    listWriter.enterEmpty();
    return 0;
  }

  @Override
  public int leave(Document3 row) throws Exception {
    if (isSkipping())
      return 0;
    return visitorBase.visitRowEnd(row);
  }

  @Override
  public int visit(Document3 row) throws Exception {
    if (isSkipping())
      return 0;
    return visitorBase.visitRowStart(row);
  }

  @Override
  public int visit(FormFieldEnd field) throws Exception {
    return filter.writeFormField(field);
  }

  @Override
  public int visit(ListItem3 item) throws Exception {
    return visitorBase.visitFieldStart(item);
  }

  @Override
  public int leave(ListItem3 item) throws Exception {
    return visitorBase.visitFieldEnd(item);
  }

  @Override
  public int visit(FieldNode list) throws Exception {
    // Start is forwarded to visitListEnd and end to visitListStart; any change must keep the two
    // swapped together.
    return visitorBase.visitListEnd(list);
  }

  @Override
  public int leave(FieldNode list) throws Exception {
    return visitorBase.visitListStart(list);
  }

  @Override
  public int visit(NumberingRefElement end) throws Exception {
    return visitorBase.visitItemEnd(end);
  }

  @Override
  public int visit(IndexedNode start) throws Exception {
    return visitorBase.visitItemStart(start);
  }

  @Override
  public int visit(TableCellState object) throws Exception {
    visitorBase.visitFooter(object);
    // The footer is written before the default traversal.
    return super.visit(object);
  }

  private void pushFieldStart() {
    markerStack.push(BooleanTokens.TRUE_TOKEN);
    startSkipping();
  }

  private void onSeparator() {
    // Only a field still in its code part (true) leaves skip at the separator, and it is then
    // marked as being in its result part.
    if (hasOpenFields() && BooleanTokens.fromToken(markerStack.peek())) {
      stopSkipping();
      markerStack.pop();
      markerStack.push(BooleanTokens.FALSE_TOKEN);
    }
  }

  private void onFieldEnd() {
    // Popping always closes the field; skip is only exited if the separator never arrived.
    if (hasOpenFields() && BooleanTokens.fromToken(markerStack.pop())) {
      stopSkipping();    
    }
  }

  private boolean hasOpenFields() {
    return markerStack.getCount() > 0;
  }

}
