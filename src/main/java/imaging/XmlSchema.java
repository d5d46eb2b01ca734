/*
 * Builds an XmlSchema from a StAX reader positioned on the schema element's start tag. Its
 * attributes fill the id, namespace and schemaLocation properties, and any others are kept as
 * unhandled attributes. The reader then advances to accept at most one leading annotation child,
 * parsed by XmlSchemaAnnotation.parse. Any exception is printed, and the partly filled schema is
 * returned.
 */
package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class XmlSchema extends SchemaAnnotated {
    private String namespace;
    
    static XmlSchema parse(XMLStreamReader reader) {
        XmlSchema schema = new XmlSchema();
        try {
            for(int i=0; i < reader.getAttributeCount(); ++i) {
                String attributeName = reader.getAttributeLocalName(i);
                String attributeValue = reader.getAttributeValue(i);
                if("id".equals(attributeName))
                    schema.setId(attributeValue);
                else if("namespace".equals(attributeName))
                    schema.setNamespace(attributeValue);
                else if("schemaLocation".equals(attributeName))
                    schema.setSchemaLocation(attributeValue);
                else
                    schema.addUnhandledAttribute(attributeName, attributeValue);
            }
            // Only a single leading annotation element is accepted.
            boolean stateAnnotation = true;
            // Events other than start and end tags, such as text or comments, fall through the
            // switch and are skipped.
            while(reader.hasNext()){
                reader.next();
                int eventType = reader.getEventType();
                switch (eventType) {
                    case XMLStreamConstants.START_ELEMENT:
                        // A non-annotation element, or a second annotation, ends parsing. The
                        // reader is left on that element's start tag for the caller.
                        if(!stateAnnotation || !"annotation".equals(reader.getLocalName()))
                            return schema;
                        stateAnnotation = false;
                        XmlSchemaAnnotation annotation = XmlSchemaAnnotation.parse(reader);
                        if (annotation!=null)
                            schema.addAnnotation(annotation);
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        return schema;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return schema;
    }

    public void setNamespace(String namespace) { this.namespace = namespace; }
    public String getNamespace() { return namespace; }

}
