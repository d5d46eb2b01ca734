/*
 * Parses a MinLengthFacet from a StAX reader, reading its id, fixed and value attributes and then
 * one optional annotation child. facetKind returns 2, a value distinct from the other facet
 * classes here. Unlike its siblings, the parser returns null in some cases.
 */
package imaging;

import javax.xml.stream.XMLStreamReader;

public class MinLengthFacet extends Annotated {

    @Override
    public int facetKind() {
        return 2;
    }

    static MinLengthFacet parse(XMLStreamReader reader) {
        MinLengthFacet facet = new MinLengthFacet();

        try {
            // fixed goes through SchemaUtil.parseBoolean and value is kept as text. Unknown
            // attributes are recorded as unhandled.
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

            // The facet is returned only from inside the loop: on an end tag, on a second
            // annotation, or on any other start element.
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
                            continue;
                        }
                        return facet;
                    case 2:
                        return facet;
                }
            }
            // If the stream runs out before any of those events, or if an exception is caught, the
            // method returns null instead of the facet, so callers must handle null.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
