package imaging;

/**
 * A cursor over the characters of a text, with what is known about the spot it stands on and
 * splitters that cut the text at that spot.
 */
public interface CursorSource {

    Supplier createStartSplitter();

    Supplier createEndSplitter();

    boolean moveNext();

    char currentChar();

    boolean isInField();

    boolean hasStringRef();

    String getStringRefValue();

    boolean hasPathSegment();

    boolean isFirstSegment();

    boolean isLastSegment();

    int getSegmentIndex();

    int getBlockLevel();
}
