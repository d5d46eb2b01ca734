package imaging;

/**
 * The structure tag of an endnote; a TagVisitor brackets its content with startEndnote and
 * endEndnote.
 */
public class EndnoteTag {
}
