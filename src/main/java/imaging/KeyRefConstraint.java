/*
 * Describes a keyref identity constraint that points by qualified name at another constraint.
 * parse fills it from a StAX reader, and compile checks that refer is present and well formed.
 * validate looks the name up in the schema context's extras map and keeps a suitable match as the
 * resolved target. Both compile and validate return the running errorCount.
 */
package imaging;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class KeyRefConstraint extends IdentityConstraint {

    /**
     * Starts as QualifiedName.EMPTY rather than null, so a keyref without a refer attribute is
     * caught by the isEmpty test in compile.
     */
    private QualifiedName refer = QualifiedName.EMPTY;
    /**
     * Set only by validate, and only when the lookup passes every check; otherwise it stays null.
     */
    private IdentityConstraint referTarget;

    /**
     * Unlike its sibling parsers, this method catches nothing, so stream errors from the reader
     * propagate to the caller.
     */
    public static KeyRefConstraint parse(XMLStreamReader reader)
            throws XMLStreamException {
        KeyRefConstraint keyref = new KeyRefConstraint();
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String att = reader.getAttributeName(i).getLocalPart();
            String value = reader.getAttributeValue(i);

            if ("id".equals(att)) {
                keyref.setId(value);
            } else if ("name".equals(att)) {
                keyref.setName(value);
            } else if ("refer".equals(att)) {
                // refer is turned into a qualified name here, with the reader passed along, while
                // the start tag is still current.
                keyref.setRefer(SchemaUtil.resolveQName(reader, value));
            } else {
                SchemaUtil.readUnhandledAttribute(reader, keyref);
            }
        }

        // children are expected in the order annotation, selector, field*
        int state = 1;
        // The ordering rules match the key parser: annotation first, then a selector, then any
        // number of fields. Any other child, or an end tag, returns the keyref.
        while (reader.hasNext()) {
            reader.next();
            // 1 = START_ELEMENT, 2 = END_ELEMENT
            switch (reader.getEventType()) {
                case 1:
                    if (state <= 1 && "annotation".equals(reader.getLocalName())) {
                        state = 2;
                        XmlSchemaAnnotation anno = XmlSchemaAnnotation.parse(reader);
                        if (anno != null) {
                            keyref.setAnnotation(anno);
                        }
                        continue;
                    }
                    if (state <= 2 && "selector".equals(reader.getLocalName())) {
                        state = 3;
                        XPathExpression2 xpath = XPathExpression2.parse(
                                reader, "selector");
                        if (xpath != null) {
                            keyref.setSelector(xpath);
                        }
                        continue;
                    }
                    if (state <= 3 && "field".equals(reader.getLocalName())) {
                        state = 3;
                        if (keyref.getSelector() == null) {
                            keyref.reportError(new String[]{
                                "selector must be defined before field declarations",
                                null});
                        }
                        XPathExpression2 xpath = XPathExpression2.parse(
                                reader, "field");
                        if (xpath != null) {
                            keyref.getFields().add(xpath);
                        }
                        continue;
                    }
                    return keyref;
                case 2:
                    return keyref;
            }
        }
        return keyref;
    }

    @Override
    public int compile(XmlSchema2 ctx) {
        super.compile(ctx);

        // The null test covers an explicit setRefer(null), and isEmpty covers the default value.
        if ((this.refer == null) || (this.refer.isEmpty())) {
            reportError("refer must be present");
        } else if (!SchemaUtil.isValidQName(this.refer)) {
            reportError("Refer is not a valid XmlQualifiedName");
        }

        return errorCount;
    }

    @Override
    public int validate(XmlSchema2 ctx) {
        IdentityConstraint target = null;
        // A missing entry, or a map value that is not an identity constraint, leaves target null
        // and produces the not-found error.
        Component comp = (Component) ctx.getExtras().get(getRefer());
        if ((comp instanceof IdentityConstraint)) {
            target = (IdentityConstraint) comp;
        }
        if (target == null) {
            reportError("Target key was not found.");
        } else if ((target instanceof KeyRefConstraint)) {
            reportError("Target identity constraint was keyref.");
        } else if (target.getFields().size() != getFields().size()) {
            reportError("Target identity constraint has different number of fields.");
        } else {
            this.referTarget = target;
        }

        return errorCount;
    }

    public QualifiedName getRefer() {
        return refer;
    }

    public void setRefer(QualifiedName refer) {
        this.refer = refer;
    }
}
