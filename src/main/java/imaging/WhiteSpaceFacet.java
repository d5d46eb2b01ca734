/*
 * Parses a WhiteSpaceFacet from a StAX reader and keeps fixed and value in fields declared in this
 * class. Unlike the other facet parsers, it catches errors only while reading attributes.
 * Exceptions from the child loop, including XMLStreamException, reach the caller.
 */
package imaging;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class WhiteSpaceFacet extends Annotated {

    /**
     * These fields are written by this class's own setFixed and setValue, which parse calls for
     * the fixed and value attributes.
     */
    private boolean fixed;
    private String value;

    @Override
    public int facetKind() {
        return 32;
    }

    public static WhiteSpaceFacet parse(XMLStreamReader reader)
            throws XMLStreamException {
        WhiteSpaceFacet facet = new WhiteSpaceFacet();

        try {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String att = reader.getAttributeLocalName(i);
                String value = reader.getAttributeValue(i);
                if ("id".equals(att)) {
                    facet.setId(value);
                } else if ("fixed".equals(att)) {
                    facet.setFixed(SchemaUtil.parseBoolean(value));
                } else if ("value".equals(att)) {
                    facet.setValue(value);
                } else {
                    facet.addUnhandledAttribute(att, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The annotation branch breaks instead of returning, so later start elements are skipped
        // rather than ending the loop. Only an end-element event, or the end of the stream,
        // returns the facet.
        int state = 1;
        while (reader.hasNext()) {
            reader.next();
            // 1 = START_ELEMENT, 2 = END_ELEMENT
            switch (reader.getEventType()) {
                case 1:
                    if (state <= 1 && "annotation".equals(reader.getLocalName())) {
                        state = 2;
                        XmlSchemaAnnotation anno = XmlSchemaAnnotation.parse(reader);
                        if (anno != null) {
                            facet.setAnnotation(anno);
                        }
                    }
                    break;
                case 2:
                    return facet;
            }
        }
        return facet;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
