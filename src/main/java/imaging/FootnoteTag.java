package imaging;

/**
 * The structure tag of a footnote; a TagVisitor brackets its content with startFootnote and
 * endFootnote.
 */
public class FootnoteTag {
}
