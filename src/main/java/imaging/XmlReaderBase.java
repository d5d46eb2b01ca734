package imaging;

import javax.xml.stream.XMLStreamConstants;

/**
 * Base for pull readers. It builds content skipping and element skipping from advance,
 * getEventKind, getDepth and the attribute cursor.
 */
public abstract class XmlReaderBase implements XMLStreamConstants {

    /**
     * Advance the reader to the next step in the current
     * stream.
     *
     * @return True if the reader advanced; if the reader reached the
     * end of the stream, then False is returned.
     */
    public abstract boolean advance();

    /**
     * Advance past events that are not content. Stops on a start or end
     * element, text, CDATA, an entity reference or an entity declaration;
     * on an attribute the reader moves off the attribute.
     *
     * @return The kind of the current event after the method returns.
     */
    public int nextContent() {
        while (true) {
            int kind = getEventKind();

            // On an attribute, the reader only steps back to its element and returns that
            // element's kind. It does not advance.
            if (kind == XMLStreamConstants.ATTRIBUTE) {
                skipAttributes();
                return getEventKind();
            }
            else if (kind == XMLStreamConstants.START_ELEMENT || kind == XMLStreamConstants.END_ELEMENT || kind == XMLStreamConstants.CHARACTERS
                    || kind == XMLStreamConstants.CDATA || kind == XMLStreamConstants.ENTITY_REFERENCE || kind == XMLStreamConstants.ENTITY_DECLARATION) {
                return kind;
            }

            // At end of stream this returns the last kind, which may not be a content kind.
            if (!advance()) {
                return getEventKind();
            }
        }
    }

    /**
     * Move the reader off the current attribute, if it is on one.
     *
     * @return True if the reader was on an attribute; otherwise, False.
     */
    public abstract boolean skipAttributes();

    /**
     * Skip the current element, including its content and end tag.
     */
    public void skipElement() {
        skipElementBody();
    }

    /**
     * Read and discard everything up to and including the matching end
     * element, and move the reader just after it. If the current event is
     * not a start element or the element is empty, the reader just advances.
     */
    private boolean skipElementBody() {
        skipAttributes();

        // Only a non-empty start element needs depth tracking. Anything else is passed by a single
        // advance.
        if (getEventKind() != XMLStreamConstants.START_ELEMENT || isEmptyElement()) {
            return advance();
        }

        int depth = getDepth();
        // Stops once the depth falls back to the start element's depth, which should be on its
        // matching END_ELEMENT. That holds only if getDepth counts the same way for start and end
        // tags.
        while (advance()) {
            if (depth >= getDepth()) {
                break;
            }
        }

        // If the stream ended before the matching end tag, this returns false and the reader stays
        // at the end.
        if (getEventKind() == XMLStreamConstants.END_ELEMENT) {
            return advance();
        }

        return false;
    }

    /**
     * Test if the current element is empty.
     *
     * @return True if the current element is empty; otherwise, False.
     */
    public abstract boolean isEmptyElement();

    /**
     * Get the type of the current event.
     *
     * @return The type of the current event.
     */
    public abstract int getEventKind();

    /**
     * Current depth in the hierarchy.
     *
     * @return The depth.
     */
    public abstract int getDepth();

}
