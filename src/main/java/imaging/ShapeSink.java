package imaging;

/**
 * The recorded structure of an endnote story (node type 3), replayed as an /Endnote element.
 */
public class ShapeSink extends SinkBase {
  @Override
  void replay(TagVisitor visitor) {
    EndnoteTag tag = new EndnoteTag();
    // Both calls take the same tag so the visitor can pair them around the children.
    visitor.startEndnote(tag);
    replayChildren(visitor);
    visitor.endEndnote(tag);
  }
}
