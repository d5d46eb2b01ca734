package imaging;

import javax.xml.stream.XMLStreamReader;

/**
 * An enumeration facet: one allowed value of a simple type restriction.
 */
public class EnumerationFacet extends Annotated
{
    @Override
    public int facetKind() {
        return 16;
    }

    /**
     * Reads the id and value attributes (others are kept as extras) and an optional annotation;
     * any other child element ends the facet, leaving the reader on it. As in Facet, a failure
     * prints its stack trace and returns what was read so far.
     */
    static EnumerationFacet parse(XMLStreamReader reader) {
        EnumerationFacet result = new EnumerationFacet();
        try {
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String qname = reader.getAttributeLocalName(i);
            String value = reader.getAttributeValue(i);
            if ("id".equals(qname)) { result.setId(value); }
            else
            if ("value".equals(qname)) { result.setValue(value); }
            else
            { result.addUnhandledAttribute(qname, value); }
        }
        boolean annotated = false;
        while (reader.hasNext()) {
            reader.next();
            switch (reader.getEventType()) {
                case XMLStreamReader.START_ELEMENT:
                    // Only the first annotation is read; a second one ends the facet like any
                    // other child element.
                    if (!annotated && "annotation".equals(reader.getLocalName())) {
                        annotated = true;
                        XmlSchemaAnnotation annot = XmlSchemaAnnotation.parse(reader);
                        if (annot != null) { result.setAnnotation(annot); }
                        // Skips the return below so the loop reads on past the annotation.
                        continue;
                    }
                    return result;
                case XMLStreamReader.END_ELEMENT:
                    // The facet's end tag, or any end tag met first, ends the facet.
                    return result;
            }
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached at end of input or after a caught failure; the result may be only partly filled.
        return result;
    }
}
