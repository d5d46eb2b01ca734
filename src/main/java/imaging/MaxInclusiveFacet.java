package imaging;

import javax.xml.stream.XMLStreamReader;

/**
 * Facet for an inclusive upper bound; the bound stays as the attribute string.
 */
public class MaxInclusiveFacet extends Annotated {

    @Override
    public int facetKind() {
        return 2048;
    }

    static MaxInclusiveFacet parse(XMLStreamReader reader) {
        MaxInclusiveFacet facet = new MaxInclusiveFacet();
        try {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String att = reader.getAttributeLocalName(i);
                String value = reader.getAttributeValue(i);
                if ("id".equals(att)) {
                    facet.setId(value);
                } else if ("fixed".equals(att)) {
                    facet.setFixed(SchemaUtil.parseBoolean(value));
                } else if ("value".equals(att)) {
                    // The bound is kept as the raw string and is not checked against any type
                    // here.
                    facet.setValue(value);
                } else {
                    facet.addUnhandledAttribute(att, value);
                }
            }

            // State 1 allows one annotation; reading it sets state 2 so no further annotation is
            // taken.
            int state = 1;
            while (reader.hasNext()) {
                reader.next();
                // 1 = START_ELEMENT, 2 = END_ELEMENT
                switch (reader.getEventType()) {
                    // Events other than start and end elements, such as text or comments, fall
                    // through the switch and are skipped.
                    case 1:
                        if (state <= 1 && "annotation".equals(reader.getLocalName())) {
                            state = 2;
                            // State 2 is set even when the annotation is null, so a second
                            // annotation ends parsing.
                            XmlSchemaAnnotation anno = XmlSchemaAnnotation.parse(reader);
                            if (anno != null) {
                                facet.setAnnotation(anno);
                            }
                            // After the annotation only the end element is accepted; any further
                            // start element ends parsing.
                            continue;
                        }
                        // An unexpected start element ends parsing with the reader left on it.
                        return facet;
                    case 2:
                        return facet;
                }
            }
            // End of input or a printed exception still yields the facet, never null.
            return facet;
        } catch (Exception e) {
            // A read error is printed, not thrown; the facet keeps whatever was read before it.
            e.printStackTrace();
        }
        return facet;
    }

}
