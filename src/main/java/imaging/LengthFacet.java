/*
 * Parses a length facet from a StAX reader, taking the id, fixed and value attributes and at most
 * one leading annotation child. facetKind identifies it with 1, a power of two distinct from the
 * values returned by the other facet classes here.
 */
package imaging;

import javax.xml.stream.XMLStreamReader;

public class LengthFacet extends Annotated {

    public final String facetName = "length";

    @Override
    public int facetKind() {
        return 1;
    }

    public static LengthFacet parse(XMLStreamReader reader) {
        LengthFacet facet = new LengthFacet();

        try {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String att = reader.getAttributeLocalName(i);
                String value = reader.getAttributeValue(i);
                if ("id".equals(att)) {
                    facet.setId(value);
                } else if ("fixed".equals(att)) {
                    // fixed is converted to a boolean through SchemaUtil. value is stored as the
                    // raw attribute text, with no numeric check here.
                    facet.setFixed(SchemaUtil.parseBoolean(value));
                } else if ("value".equals(att)) {
                    facet.setValue(value);
                } else {
                    facet.addUnhandledAttribute(att, value);
                }
            }

            // state rises to 2 after the annotation, so a second annotation, any other child or an
            // end tag returns the facet. A caught exception also returns the facet, partly filled.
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
            return facet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return facet;
    }
}
