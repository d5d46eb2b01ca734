/*
 * Describes a key identity constraint and parses it from a StAX reader. The parser reads the id
 * and name attributes, then an optional annotation, a selector and any number of field children,
 * each handed to its own parser. Compilation is delegated to the parent class, and validation
 * returns zero errors.
 */
package imaging;

import javax.xml.stream.XMLStreamReader;

public class KeyConstraint extends IdentityConstraint {

    @Override
    public int compile(XmlSchema2 ctx) {
        return super.compile(ctx);
    }

    @Override
    public int validate(XmlSchema2 ctx) {
        return 0;
    }

    public static KeyConstraint parse(XMLStreamReader reader) {
        KeyConstraint keyconstraint = new KeyConstraint();

        try {
            // This runs while the reader still sits on the start tag. Attribute names other than
            // id and name go to the unhandled-attribute list.
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String att = reader.getAttributeLocalName(i);
                String value = reader.getAttributeValue(i);
                if ("id".equals(att)) {
                    keyconstraint.setId(value);
                } else if ("name".equals(att)) {
                    keyconstraint.setName(value);
                } else {
                    keyconstraint.addUnhandledAttribute(att, value);
                }
            }

            // children are expected in the order annotation, selector, field*
            int state = 1;
            // Each accepted child raises state so that earlier kinds can no longer match:
            // annotation sets 2, selector sets 3, and field keeps 3 so that fields may repeat. For
            // example, with annotation, field, selector, the field is taken with an error, then
            // the selector fails state <= 2 and the method returns.
            while (reader.hasNext()) {
                reader.next();
                // 1 = START_ELEMENT, 2 = END_ELEMENT
                switch (reader.getEventType()) {
                    case 1:
                        if (state <= 1 && "annotation".equals(reader.getLocalName())) {
                            state = 2;
                            XmlSchemaAnnotation anno = XmlSchemaAnnotation.parse(reader);
                            if (anno != null) {
                                keyconstraint.setAnnotation(anno);
                            }
                            continue;
                        }
                        if (state <= 2 && "selector".equals(reader.getLocalName())) {
                            state = 3;
                            XPathExpression2 xpath = XPathExpression2.parse(reader, "selector");
                            if (xpath != null) {
                                keyconstraint.setSelector(xpath);
                            }
                            continue;
                        }
                        if (state <= 3 && "field".equals(reader.getLocalName())) {
                            state = 3;
                            // A field seen before any selector is still added. The error is only
                            // recorded on the constraint, and parsing goes on.
                            if (keyconstraint.getSelector() == null) {
                                keyconstraint.reportError(new String[]{
                                    "selector must be defined before field declarations",
                                    null});
                            }
                            XPathExpression2 xpath = XPathExpression2.parse(reader, "field");
                            if (xpath != null) {
                                keyconstraint.getFields().add(xpath);
                            }
                            continue;
                        }
                        // An out-of-order or unknown child ends the parse, and the constraint is
                        // returned with whatever was filled in.
                        return keyconstraint;
                    case 2:
                        return keyconstraint;
                }
            }
            return keyconstraint;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyconstraint;
    }
}
