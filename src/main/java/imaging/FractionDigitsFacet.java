package imaging;

import javax.xml.stream.XMLStreamReader;

/**
 * Facet for fraction digits; parse reads id, fixed, value and keeps any other attribute as unhandled.
 */
public class FractionDigitsFacet extends Annotated {

    @Override
    public int facetKind() {
        return 1024;
    }

    static FractionDigitsFacet parse(XMLStreamReader reader) {
        FractionDigitsFacet facet = new FractionDigitsFacet();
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

            // State 1 allows one leading annotation; after it the state is 2 and a further
            // annotation is not accepted.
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
                        // An unexpected start element ends parsing with the reader still
                        // positioned on it.
                        return facet;
                    case 2:
                        return facet;
                }
            }
            // The facet is returned even if the stream ends early or an exception is printed
            // below, so callers never see null.
            return facet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return facet;
    }

}
