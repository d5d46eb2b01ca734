package imaging;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * A redefine: includes the schema at its location and replaces the simple types, complex types,
 * groups and attribute groups it names with the ones it holds.
 */
public class XmlSchemaRedefine extends SchemaAnnotated {
    private final ArrayList<Component> items = new ArrayList<Component>();

    /**
     * Reads id and schemaLocation, then annotations and redefined definitions in any order until
     * another start element or the end element.
     */
    static XmlSchemaRedefine parse(XMLStreamReader reader) {
        XmlSchemaRedefine redefine = new XmlSchemaRedefine();
        try {
            for (int i = 0; i < reader.getAttributeCount(); ++i) {
                String attributeName = reader.getAttributeLocalName(i);
                String attributeValue = reader.getAttributeValue(i);
                // Attributes other than id and schemaLocation are kept as unhandled rather than
                // rejected.
                if ("id".equals(attributeName))
                    redefine.setId(attributeValue);
                else if ("schemaLocation".equals(attributeName))
                    redefine.setSchemaLocation(attributeValue);
                else
                    redefine.addUnhandledAttribute(attributeName, attributeValue);
            }
            while (reader.hasNext()) {
                switch (reader.next()) {
                    case XMLStreamConstants.START_ELEMENT:
                        String local = reader.getLocalName();
                        // Annotations may come anywhere among the definitions, not only first.
                        if ("annotation".equals(local)) {
                            XmlSchemaAnnotation annotation = XmlSchemaAnnotation.parse(reader);
                            // An annotation whose parse gives null is dropped.
                            if (annotation != null)
                                redefine.addAnnotation(annotation);
                        } else if ("simpleType".equals(local)) {
                            redefine.items.add(SimpleType.parse(reader));
                        } else if ("complexType".equals(local)) {
                            redefine.items.add(XsdConstants.parse(reader));
                        } else if ("group".equals(local)) {
                            redefine.items.add(XmlSchemaGroup.parse(reader));
                        } else if ("attributeGroup".equals(local)) {
                            redefine.items.add(XmlSchemaAttributeGroup.parse(reader));
                        } else {
                            // Any other element ends the parse and leaves the reader on its start.
                            return redefine;
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        return redefine;
                }
            }
        } catch (Exception e) {
            // Parse never throws. On a read error the redefine is returned with the items read so
            // far.
            e.printStackTrace();
        }
        return redefine;
    }

    /**
     * The redefined definitions in document order.
     */
    public ArrayList<Component> getItems() {
        // The live list is returned, so changes made by callers change the redefine.
        return items;
    }
}
