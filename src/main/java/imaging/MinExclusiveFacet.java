/*
 * Parses a MinExclusiveFacet from a StAX reader, reading its id, fixed and value attributes and
 * then at most one annotation child. facetKind reports 256, which no other facet class here
 * returns.
 */
package imaging;

import javax.xml.stream.XMLStreamReader;

public class MinExclusiveFacet extends Annotated {

    @Override
    public int facetKind() {
        return 256;
    }

    static MinExclusiveFacet parse(XMLStreamReader reader) {
        MinExclusiveFacet facet = new MinExclusiveFacet();
        try {
            // Unrecognised attributes are kept through addUnhandledAttribute, so nothing on the
            // start tag is lost.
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

            // Text and other non-element events match no case and are skipped. An annotation is
            // taken only while state is 1, and any further start element or end tag returns the
            // facet.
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
            // Running out of events or catching an exception still returns the facet object rather
            // than null.
            return facet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return facet;
    }

}
