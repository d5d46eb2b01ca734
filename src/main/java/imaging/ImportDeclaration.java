/*
 * Reads an import declaration from a StAX reader positioned on its start tag. Attributes are read
 * first, then child events until the element ends, and only one leading annotation child is taken
 * in.
 */
package imaging;

import javax.xml.stream.XMLStreamReader;

public class ImportDeclaration extends SchemaAnnotated {

    static ImportDeclaration parse(XMLStreamReader reader) {
        ImportDeclaration declaration = new ImportDeclaration();

        try {
            // Attributes must be read before reader.next() moves off the start tag. Any attribute
            // other than id and schemaLocation is kept as unhandled rather than dropped.
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String att = reader.getAttributeLocalName(i);
                String value = reader.getAttributeValue(i);
                if ("id".equals(att)) {
                    declaration.setId(value);
                } else if ("schemaLocation".equals(att)) {
                    declaration.setSchemaLocation(value);
                } else {
                    declaration.addUnhandledAttribute(att, value);
                }
            }

            // state 1 means no annotation has been seen yet and state 2 means one has, so a second
            // annotation fails the state check and ends the parse.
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
                                declaration.addAnnotation(anno);
                            }
                            continue;
                        }
                        // Any other start element, or any end tag, returns the declaration as
                        // built so far.
                        return declaration;
                    case 2:
                        return declaration;
                }
            }
            return declaration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return declaration;
    }

}
