/*
 * Builds a facet component from a streaming XML reader. The facet's attributes are copied onto a
 * new Facet, then at most one leading annotation child is parsed, and parsing stops at the first
 * other child or closing tag. Any exception while reading is printed, and the partly filled facet
 * is still returned.
 */
package imaging;

import javax.xml.stream.XMLStreamReader;

public class Facet extends Annotated
{
    @Override
    public int facetKind() {
        return 1024;
    }
    
    /**
     * Parses a facet component.
     * 
     * @param reader the reader positioned on the facet element
     * @return the parsed facet
     */
    static Facet parse(XMLStreamReader reader) {
        Facet result = new Facet();
        try {
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String qname = reader.getAttributeLocalName(i);
            String value = reader.getAttributeValue(i);

            if ("id".equals(qname)) { result.setId(value); }
            else
            if ("fixed".equals(qname)) { result.setFixed(SchemaUtil.parseBoolean(value)); }
            else
            if ("value".equals(qname)) { result.setValue(value); }
            else
            {
                result.addUnhandledAttribute(qname, value);
            }
        }
        
        // While emode is 1 an annotation may still appear. Once one is parsed it becomes 2, so a
        // second annotation ends the loop like any other element.
        int emode = 1;
        
        while (reader.hasNext()) {
            reader.next();

            switch (reader.getEventType()) {
                case XMLStreamReader.START_ELEMENT:
                    if (emode <= 1 
                        && "annotation".equals(reader.getLocalName())) {
                        emode = 2;
                        XmlSchemaAnnotation annot = XmlSchemaAnnotation.parse(reader);
                        if (annot != null) { result.setAnnotation(annot); }
                        continue;
                    }
                    
                    // Returns on the first non-annotation child, leaving the reader positioned on
                    // its start tag.
                    return result;
                case XMLStreamReader.END_ELEMENT:
                    return result;
            }
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return result;
    }
}
