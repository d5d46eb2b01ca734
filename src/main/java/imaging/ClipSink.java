package imaging;

/**
 * The recorded structure of a comment story (node type 4), replayed as an /Annotation element.
 */
public class ClipSink extends SinkBase {
  @Override
  void replay(TagVisitor visitor) {
    AnnotationTag tag = new AnnotationTag();
    // Start and end get the same tag object, and the children replay between them.
    visitor.startAnnotation(tag);
    replayChildren(visitor);
    visitor.endAnnotation(tag);
  }
}
