package imaging;

import javax.xml.stream.XMLStreamConstants;

/**
 * Names the StAX event types that XmlTextReader reports, for its toString.
 */
final class DataSourceWrapper {

    private DataSourceWrapper() {
    }

    /**
     * Every int gets a name, and none throws.
     */
    static String eventName(int eventType) {
        switch (eventType) {
            case XMLStreamConstants.START_ELEMENT: return "START_ELEMENT";
            case XMLStreamConstants.END_ELEMENT: return "END_ELEMENT";
            case XMLStreamConstants.PROCESSING_INSTRUCTION: return "PROCESSING_INSTRUCTION";
            case XMLStreamConstants.CHARACTERS: return "CHARACTERS";
            case XMLStreamConstants.COMMENT: return "COMMENT";
            case XMLStreamConstants.SPACE: return "SPACE";
            case XMLStreamConstants.START_DOCUMENT: return "START_DOCUMENT";
            case XMLStreamConstants.END_DOCUMENT: return "END_DOCUMENT";
            case XMLStreamConstants.ENTITY_REFERENCE: return "ENTITY_REFERENCE";
            case XMLStreamConstants.ATTRIBUTE: return "ATTRIBUTE";
            case XMLStreamConstants.DTD: return "DTD";
            case XMLStreamConstants.CDATA: return "CDATA";
            case XMLStreamConstants.NAMESPACE: return "NAMESPACE";
            case XMLStreamConstants.NOTATION_DECLARATION: return "NOTATION_DECLARATION";
            case XMLStreamConstants.ENTITY_DECLARATION: return "ENTITY_DECLARATION";
            case 24: return "DIGITS";
            // An unlisted type keeps its number in the text, so different unknown events can still
            // be told apart.
            default: return "UNKNOWN_EVENT_TYPE, " + eventType;
        }
    }
}
