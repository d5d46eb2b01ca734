package imaging;

/**
 * The structure tag of an annotation; a TagVisitor brackets its content with startAnnotation and
 * endAnnotation.
 */
public class AnnotationTag {
}
