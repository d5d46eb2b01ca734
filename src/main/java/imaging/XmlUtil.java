package imaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helpers that open XML readers, serialize elements, parse documents and select nodes.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    /**
     * @return a reader on the stream, which whitespace-only text is reported by
     */
    public static XmlTextReader newXmlCursor(ByteSink stream) {
        return new XmlTextReader(stream, false, false);
    }

    /**
     * Opens a reader on XML text whose prefixes may be declared only in the given map (prefix to
     * namespace URI), as for a fragment cut from a larger document; the declarations are added to
     * the first element of the text.
     *
     * @param namespaces the declarations, or null
     */
    public static XmlTextReader newXmlCursor(String data, HashMap namespaces) {
        return new XmlTextReader(declareNamespaces(data, namespaces), false, false);
    }

    private static String declareNamespaces(String data, Map<?, ?> namespaces) {
        // A null or empty map returns the text unchanged.
        if (namespaces == null || namespaces.isEmpty()) {
            return data;
        }
        // The scan skips "<?" and "<!" tags to reach the first element. With no element, the text
        // is returned as is.
        int start = data.indexOf('<');
        // Skip the declaration, processing instructions and comments in front of the first element.
        while (start >= 0 && start + 1 < data.length() && (data.charAt(start + 1) == '?' || data.charAt(start + 1) == '!')) {
            start = data.indexOf('<', start + 1);
        }
        if (start < 0) {
            return data;
        }
        int nameEnd = start + 1;
        // The element name ends at whitespace, '/' or '>'. In "<p:r x='1'>", nameEnd points at the
        // space.
        while (nameEnd < data.length() && " \t\r\n/>".indexOf(data.charAt(nameEnd)) < 0) {
            nameEnd++;
        }
        int tagEnd = nameEnd;
        char quote = 0;
        // A '>' inside a quoted attribute value does not end the tag.
        while (tagEnd < data.length() && (quote != 0 || data.charAt(tagEnd) != '>')) {
            char c = data.charAt(tagEnd);
            if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
            } else if (c == quote) {
                quote = 0;
            }
            tagEnd++;
        }
        String startTag = data.substring(start, tagEnd);
        StringBuilder declarations = new StringBuilder();
        for (Map.Entry<?, ?> entry : namespaces.entrySet()) {
            String prefix = String.valueOf(entry.getKey());
            String attribute = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
            // Prefixes the tag already declares are skipped. The check is textual, so "xmlns:p ="
            // with a space is not seen. The key "" declares the default namespace.
            if (!startTag.contains(attribute + "=")) {
                declarations.append(' ').append(attribute).append("=\"").append(entry.getValue()).append('"');
            }
        }
        // Declarations go right after the name, before any existing attributes. For example,
        // {p=urn:x} on "<?xml version='1.0'?><p:r>" gives "<?xml version='1.0'?><p:r
        // xmlns:p="urn:x">".
        return data.substring(0, nameEnd) + declarations + data.substring(nameEnd);
    }

    /**
     * Writes out the element that the reader is on, with its attributes and content, and leaves
     * the reader on the element's end. On any other event it returns the event's value.
     */
    public static String serializeElement(XmlTextReader reader) {
        if (reader.getEventKind() != XMLStreamConstants.START_ELEMENT) {
            // On any other event, the value is returned unescaped.
            return reader.getValue();
        }
        StringBuilder xml = new StringBuilder();
        // Serialization stops at the end element back at this depth, so nested elements of the
        // same name do not end it early.
        int depth = reader.getDepth();
        do {
            switch (reader.getEventKind()) {
                case XMLStreamConstants.START_ELEMENT:
                    xml.append('<').append(reader.getQualifiedName());
                    while (reader.moveToNextAttribute()) {
                        xml.append(' ').append(reader.getQualifiedName()).append("=\"")
                                .append(escape(reader.getValue(), XmlEscapes.attributeEscapes())).append('"');
                    }
                    reader.skipAttributes();
                    if (reader.isEmptyElement()) {
                        xml.append("/>");
                        reader.advance();
                    } else {
                        xml.append('>');
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    xml.append("</").append(reader.getQualifiedName()).append('>');
                    break;
                case XMLStreamConstants.CDATA:
                    // CDATA and comment content are copied without escaping.
                    xml.append("<![CDATA[").append(reader.getValue()).append("]]>");
                    break;
                case XMLStreamConstants.COMMENT:
                    xml.append("<!--").append(reader.getValue()).append("-->");
                    break;
                case XMLStreamConstants.PROCESSING_INSTRUCTION:
                    // Processing instructions are left out of the output.
                    break;
                default:
                    // Text and whitespace are escaped with the text table.
                    xml.append(escape(reader.getValue(), XmlEscapes.textEscapes()));
                    break;
            }
        } while (!(reader.getEventKind() == XMLStreamConstants.END_ELEMENT && reader.getDepth() == depth) && reader.advance());
        return xml.toString();
    }

    private static String escape(String text, Map<Character, String> escapes) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            String replacement = escapes.get(text.charAt(i));
            if (replacement != null) {
                result.append(replacement);
            } else {
                result.append(text.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Parses a whole document; external entities and DTDs are not loaded.
     */
    public static Document parseDocument(ByteBuffer2 data, boolean namespaceAware) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(namespaceAware);
        // Entity references are kept as nodes rather than replaced by their text.
        factory.setExpandEntityReferences(false);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // An empty protocol list forbids all external DTD access, so a document that refers to an
        // external DTD fails to parse.
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        return factory.newDocumentBuilder().parse(ByteSink.toInputStream(data));
    }

    /**
     * Selects nodes by an XPath expression from a context element.
     *
     * @param prefixes prefix to namespace URI, for the prefixes that the path uses; the keys may
     *                 also be written as "xmlns:prefix"; null when the path uses none
     * @return the selected nodes, in document order
     */
    public static List<org.w3c.dom.Node> selectNodes(Element context, String xpath, HashMap prefixes) throws Exception {
        XPath path = XPathFactory.newInstance().newXPath();
        if (prefixes != null) {
            Map<String, String> namespaces = new HashMap<>();
            for (Object key : prefixes.keySet()) {
                // A key "xmlns:x" is stored as prefix "x". Any other key, "xmlns" included, is
                // used as it stands.
                String prefix = String.valueOf(key);
                namespaces.put(prefix.startsWith("xmlns:") ? prefix.substring(6) : prefix, String.valueOf(prefixes.get(key)));
            }
            path.setNamespaceContext(new NamespaceContext() {
                @Override
                public String getNamespaceURI(String prefix) {
                    // An unbound prefix answers "", as NamespaceContext requires, rather than
                    // null.
                    return namespaces.getOrDefault(prefix, XMLConstants.NULL_NS_URI);
                }

                @Override
                public String getPrefix(String namespaceURI) {
                    // When several prefixes share a URI, the first in hash order wins.
                    for (Map.Entry<String, String> entry : namespaces.entrySet()) {
                        if (entry.getValue().equals(namespaceURI)) {
                            return entry.getKey();
                        }
                    }
                    return null;
                }

                @Override
                public Iterator<String> getPrefixes(String namespaceURI) {
                    String prefix = getPrefix(namespaceURI);
                    return prefix == null ? Collections.emptyIterator() : Collections.singletonList(prefix).iterator();
                }
            });
        }
        // The matches are copied into a List so the caller does not depend on the NodeList.
        NodeList nodes = (NodeList) path.evaluate(xpath, context, XPathConstants.NODESET);
        List<org.w3c.dom.Node> result = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(nodes.item(i));
        }
        return result;
    }
}
