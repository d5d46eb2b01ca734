package imaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.Comment;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.ProcessingInstruction;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * A pull reader of XML events with the cursor methods of a StAX stream reader, plus the element
 * depth and whether the current element is empty. Depth counts the open elements, the current one
 * included, so an element's start and end events have the same depth.
 */
public class XmlStreamReaderImpl {
    private final XMLEventReader events;
    private final boolean reportWhitespace;
    private XMLEvent event;
    /**
     * The type is START_DOCUMENT until the first call to next.
     */
    private int eventType = XMLStreamConstants.START_DOCUMENT;
    private QName name;
    private List<Attribute> attributes = Collections.emptyList();
    private List<Namespace> namespaces = Collections.emptyList();
    private NamespaceContext namespaceContext;
    private int depth;
    /**
     * Set on an end element. The depth drops on the following event, so the end element keeps its
     * start's depth. For <a><b/></a>, the depths are a=1, b=2, /b=2, /a=1.
     */
    private boolean leavingElement;

    XmlStreamReaderImpl(XMLEventReader events, boolean reportWhitespace) {
        this.events = events;
        this.reportWhitespace = reportWhitespace;
    }

    public boolean hasNext() throws XMLStreamException {
        // Ignored whitespace is skipped first, so hasNext is false when only whitespace remains.
        skipIgnoredWhitespace();
        return events.hasNext();
    }

    public int next() throws XMLStreamException {
        skipIgnoredWhitespace();
        // nextEvent throws NoSuchElementException once the events are exhausted.
        setEvent(events.nextEvent());
        return eventType;
    }

    /** Frees the event reader; the underlying stream stays open, as with StAX. */
    public void close() throws XMLStreamException {
        events.close();
    }

    public int getEventType() {
        return eventType;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * @return whether the current start element is followed at once by its end
     */
    public boolean isEmptyElement() throws XMLStreamException {
        // This peeks without skipping ignored whitespace, so <a> </a> counts as not empty.
        return eventType == XMLStreamConstants.START_ELEMENT && events.peek() != null && events.peek().isEndElement();
    }

    /**
     * Reads the text of a text-only element from its start; the reader is then on its end.
     */
    public String getElementText() throws XMLStreamException {
        // The event reader consumes through the end element without setEvent seeing it, so the end
        // state is set by hand below. name stays the element's own.
        String text = events.getElementText();
        // With no event held, getText then returns "".
        event = null;
        eventType = XMLStreamConstants.END_ELEMENT;
        attributes = Collections.emptyList();
        namespaces = Collections.emptyList();
        // The depth drops on the next event, as after any end element.
        leavingElement = true;
        return text;
    }

    public boolean hasName() {
        return eventType == XMLStreamConstants.START_ELEMENT || eventType == XMLStreamConstants.END_ELEMENT;
    }

    public String getLocalName() {
        // On events other than start and end elements, this is the name of the last start or end
        // element.
        return name.getLocalPart();
    }

    public String getPrefix() {
        return name.getPrefix();
    }

    public String getNamespaceURI() {
        return name.getNamespaceURI();
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public String getAttributeLocalName(int index) {
        return attributes.get(index).getName().getLocalPart();
    }

    public String getAttributePrefix(int index) {
        return attributes.get(index).getName().getPrefix();
    }

    public String getAttributeNamespace(int index) {
        return attributes.get(index).getName().getNamespaceURI();
    }

    public String getAttributeValue(int index) {
        return attributes.get(index).getValue();
    }

    /**
     * @return the namespace URI bound to the prefix at the last start element, or null
     */
    public String getNamespaceURI(String prefix) {
        // The context belongs to the last start element and still applies after its end element.
        return namespaceContext == null ? null : namespaceContext.getNamespaceURI(prefix);
    }

    public int getNamespaceCount() {
        return namespaces.size();
    }

    public String getNamespacePrefix(int index) {
        return namespaces.get(index).getPrefix();
    }

    public String getNamespaceURI(int index) {
        return namespaces.get(index).getNamespaceURI();
    }

    /**
     * @return the text of a text, comment or processing instruction event, else ""
     */
    public String getText() {
        if (event instanceof Characters) {
            return ((Characters) event).getData();
        }
        if (event instanceof Comment) {
            return ((Comment) event).getText();
        }
        if (event instanceof ProcessingInstruction) {
            return ((ProcessingInstruction) event).getData();
        }
        return "";
    }

    private void setEvent(XMLEvent next) {
        if (leavingElement) {
            depth--;
            leavingElement = false;
        }
        event = next;
        eventType = next.getEventType();
        // These are cleared for every event, so any event other than a start element has no
        // attributes or namespaces.
        attributes = Collections.emptyList();
        namespaces = Collections.emptyList();
        if (next.isStartElement()) {
            StartElement start = next.asStartElement();
            name = start.getName();
            attributes = toList(start.getAttributes());
            namespaces = toList(start.getNamespaces());
            namespaceContext = start.getNamespaceContext();
            depth++;
        } else if (next.isEndElement()) {
            name = next.asEndElement().getName();
            leavingElement = true;
        }
    }

    private void skipIgnoredWhitespace() throws XMLStreamException {
        // Only character events that are all whitespace are dropped. Text mixing whitespace with
        // other characters is kept whole.
        while (!reportWhitespace && events.hasNext() && events.peek().isCharacters()
                && events.peek().asCharacters().isWhiteSpace()) {
            events.nextEvent();
        }
    }

    /**
     * The unchecked cast holds because StartElement's iterators yield Attribute and Namespace
     * events.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> toList(Iterator<?> items) {
        List<T> list = new ArrayList<>();
        while (items.hasNext()) {
            list.add((T) items.next());
        }
        return list;
    }
}
