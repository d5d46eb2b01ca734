package imaging;

import java.io.Writer;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

/**
 * Makes XML stream writers that share one configuration.
 */
public class XmlOutputFactory {

    /**
     * How the writers write: whether an element without content is closed as an empty element,
     * whether namespace declarations are added for elements written with a namespace (repairing),
     * whether such an element without prefix declares the default namespace, and whether and how
     * text and attribute values are escaped.
     */
    public static class Config {
        boolean automaticEmptyElements;
        boolean repairing;
        boolean prefixDefaulting;
        boolean escapeAttributes = true;
        boolean escapeText = true;
        /**
         * The defaults are the immutable maps of XmlEscapes; replace them through the setters,
         * since putting into them throws UnsupportedOperationException.
         */
        Map<Character, String> textEscapes = XmlEscapes.textEscapes();
        Map<Character, String> attributeEscapes = XmlEscapes.attributeEscapes();

        public void setAutomaticEmptyElements(boolean value) {
            automaticEmptyElements = value;
        }

        public void setRepairing(boolean value) {
            repairing = value;
        }

        public void setPrefixDefaulting(boolean value) {
            prefixDefaulting = value;
        }

        public void setEscapeAttributes(boolean value) {
            escapeAttributes = value;
        }

        public void setEscapeText(boolean value) {
            escapeText = value;
        }

        public void setTextEscapes(Map<Character, String> value) {
            textEscapes = value;
        }

        public void setAttributeEscapes(Map<Character, String> value) {
            attributeEscapes = value;
        }
    }

    /**
     * Null until initialize is called; until then getConfig returns null and createXMLStreamWriter
     * throws.
     */
    private Config config;

    /**
     * Starts from the default configuration; a factory must be initialized before use.
     */
    public void initialize() {
        // Calling this again discards every setting made before.
        config = new Config();
    }

    public Config getConfig() {
        return config;
    }

    public XmlStreamWriterImpl createXMLStreamWriter(Writer out) throws XMLStreamException {
        if (config == null) {
            throw new XMLStreamException("The output factory is not initialized.");
        }
        return new XmlStreamWriterImpl(out, config);
    }
}
