package imaging;

/**
 * The recorded structure of a footnote story (node type 2), replayed as a /Footnote element.
 */
public class GroupSink extends SinkBase {
  @Override
  void replay(TagVisitor visitor) {
    // A new tag is made for each replay, and the same instance is passed to both start and end.
    FootnoteTag tag = new FootnoteTag();
    visitor.startFootnote(tag);
    // The children are replayed between start and end, so they land inside the /Footnote element.
    replayChildren(visitor);
    visitor.endFootnote(tag);
  }
}
