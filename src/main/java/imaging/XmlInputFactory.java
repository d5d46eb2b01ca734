package imaging;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Makes XML stream readers that share one configuration, on the JDK's StAX parser.
 */
public class XmlInputFactory {

    /**
     * What the readers do: whether external entities and DTDs are read, whether entity references
     * are replaced, whether namespaces are processed, whether adjacent text is merged into one
     * event, whether whitespace-only text is reported, whether documents are validated, and how
     * many characters of input are buffered.
     */
    public static class Config {
        /**
         * Both external entities and DTD support are off unless set.
         */
        boolean supportExternal;
        boolean supportDtd;
        boolean replaceEntities = true;
        boolean namespaceAware = true;
        boolean coalescing;
        boolean reportWhitespace = true;
        boolean validating;
        /**
         * For an InputStream this counts bytes, for a Reader characters; it must be positive, or
         * the buffered stream constructor throws IllegalArgumentException.
         */
        int bufferSize = 8192;

        public void setSupportExternal(boolean value) {
            supportExternal = value;
        }

        public void setSupportDtd(boolean value) {
            supportDtd = value;
        }

        public void setReplaceEntities(boolean value) {
            replaceEntities = value;
        }

        public void setNamespaceAware(boolean value) {
            namespaceAware = value;
        }

        public void setCoalescing(boolean value) {
            coalescing = value;
        }

        public void setReportWhitespace(boolean value) {
            reportWhitespace = value;
        }

        public void setValidating(boolean value) {
            validating = value;
        }

        public void setBufferSize(int value) {
            bufferSize = value;
        }
    }

    /**
     * A single mutable configuration; changes apply to every reader created afterwards, since
     * createFactory reads it on each call.
     */
    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public XmlStreamReaderImpl createXMLStreamReader(InputStream in) throws XMLStreamException {
        // Whitespace reporting is not a StAX factory property; it is handed to the
        // XmlStreamReaderImpl wrapper instead.
        return new XmlStreamReaderImpl(createFactory().createXMLEventReader(new BufferedInputStream(in, config.bufferSize)),
                config.reportWhitespace);
    }

    public XmlStreamReaderImpl createXMLStreamReader(Reader in) throws XMLStreamException {
        return new XmlStreamReaderImpl(createFactory().createXMLEventReader(new BufferedReader(in, config.bufferSize)),
                config.reportWhitespace);
    }

    private XMLInputFactory createFactory() {
        // A fresh factory for each reader, so settings changed since the last call take effect.
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, config.supportExternal);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, config.supportDtd);
        factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, config.replaceEntities);
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, config.namespaceAware);
        factory.setProperty(XMLInputFactory.IS_COALESCING, config.coalescing);
        factory.setProperty(XMLInputFactory.IS_VALIDATING, config.validating);
        return factory;
    }
}
