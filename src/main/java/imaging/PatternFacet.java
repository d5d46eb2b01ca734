package imaging;

import javax.xml.stream.XMLStreamReader;

/**
 * Facet for a pattern: the value is a regular expression the lexical form must match; parse
 * consumes at most one leading annotation child.
 */
public class PatternFacet extends Annotated {

    @Override
    public int facetKind() {
        return 8;
    }

    static PatternFacet parse(XMLStreamReader reader) {
        PatternFacet facet = new PatternFacet();
        try {
            // Attributes are read first, while the reader still stands on the facet's start
            // element; next() moves it off.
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
                    // Attributes with other names are kept, not refused.
                    facet.addUnhandledAttribute(att, value);
                }
            }

            // After an annotation the state is 2, so any second annotation ends parsing.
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
                            // Reading goes on after the annotation, so the facet's closing element
                            // can still end the loop.
                            continue;
                        }
                        // Another start element ends parsing, leaving the reader on that element
                        // for the caller.
                        return facet;
                    case 2:
                        // The first end element, normally the facet's own, ends parsing.
                        return facet;
                }
            }
            // The facet is returned even at end of input or after a printed exception, never null.
            return facet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return facet;
    }

}
