package imaging;

/**
 * A recorded part of the tagged-content structure: the structure nodes added to it and the sinks
 * attached below it, in order. attach(TagVisitor) replays them as tags, then goes on to the next
 * link of the chain.
 */
public abstract class SinkBase extends StructNode implements ChainLink {
  /**
   * A null next ends the chain after this sink.
   */
  private ChainLink next;

  /** Nests a child sink here, in order with the other content. */
  public void attach(SinkBase child) {
    // The child is stored as a node, so replay reaches it in order with the other content.
    add(child);
  }

  @Override
  public void attach(TagVisitor source) {
    // This sink's tags are replayed before the next link runs, so chain order is output order.
    replay(source);
    if (next != null)
      next.attach(source);
  }

  @Override
  public void link(ChainLink dest) {
    // Linking replaces any earlier next link.
    next = dest;
  }

  /** Replays this sink's own tag around its content. */
  abstract void replay(TagVisitor visitor);

  void replayChildren(TagVisitor visitor) {
    replayChildren(this, visitor);
  }

  private static void replayChildren(StructNode node, TagVisitor visitor) {
    for (StructNode child : node.children)
      replayNode(child, visitor);
  }

  /**
   * Paragraphs become sections of their style kind (headings by level), drawings and formulas
   * figure or formula elements, list and table parts their tags; a content reference names the
   * marked content the current element owns. Other nodes pass their content through.
   */
  private static void replayNode(StructNode node, TagVisitor visitor) {
    // A sink is also a StructNode. It is tested first so a nested sink replays its own tag instead
    // of falling through.
    if (node instanceof SinkBase) {
      ((SinkBase) node).replay(visitor);
    } else if (node instanceof ContentRefNode) {
      // A content reference has no children, so it produces only the marker reference.
      visitor.addMarkerRef(new MarkerRefTag(((ContentRefNode) node).id));
    } else if (node instanceof ParagraphNode) {
      SectionTag tag = new SectionTag(((ParagraphNode) node).getKind());
      visitor.startSection(tag);
      replayChildren(node, visitor);
      visitor.endSection(tag);
    } else if (node instanceof ReferenceNode) {
      // Figures and formulas are given empty alternate text.
      FigureOrFormulaTag tag = new FigureOrFormulaTag(((ReferenceNode) node).kind, "");
      visitor.startStructElement(tag);
      replayChildren(node, visitor);
      visitor.endStructElement(tag);
    } else if (node instanceof ListNode) {
      ListTag tag = new ListTag();
      visitor.startList(tag);
      replayChildren(node, visitor);
      visitor.endList(tag);
    } else if (node instanceof ListItemNode) {
      ListItemTag tag = new ListItemTag();
      visitor.startListItem(tag);
      replayChildren(node, visitor);
      visitor.endListItem(tag);
    } else if (node instanceof LabelNode) {
      LabelTag tag = new LabelTag();
      visitor.startLabel(tag);
      replayChildren(node, visitor);
      visitor.endLabel(tag);
    } else if (node instanceof BodyNode) {
      ListBodyTag tag = new ListBodyTag();
      visitor.startListBody(tag);
      replayChildren(node, visitor);
      visitor.endListBody(tag);
    } else if (node instanceof TableNode) {
      TableTag tag = new TableTag(((TableNode) node).getAltText());
      visitor.startTable(tag);
      replayChildren(node, visitor);
      visitor.endTable(tag);
    } else if (node instanceof RowNode) {
      TableRowTag tag = new TableRowTag();
      visitor.startTableRow(tag);
      replayChildren(node, visitor);
      visitor.endTableRow(tag);
    } else if (node instanceof CellNode) {
      TableCellTag tag = new TableCellTag();
      visitor.startTableCell(tag);
      replayChildren(node, visitor);
      visitor.endTableCell(tag);
    } else {
      // Unrecognised nodes add no tag, but their children are still replayed in order.
      replayChildren(node, visitor);
    }
  }
}
