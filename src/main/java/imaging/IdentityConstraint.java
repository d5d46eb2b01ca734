package imaging;

import java.util.ArrayList;

/**
 * Base of the key, keyref and unique constraints: a name, the selector that picks the elements
 * and the fields that form the key of each of them.
 */
public abstract class IdentityConstraint extends Component {

    private String name;
    /**
     * This starts as EMPTY, so getQualifiedName never returns null even before compile.
     */
    private QualifiedName qualifiedName = QualifiedName.EMPTY;
    private XPathExpression2 selector;
    private final ArrayList<XPathExpression2> fields = new ArrayList<XPathExpression2>();
    private XmlSchemaAnnotation annotation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name within the schema's target namespace; empty until compile.
     */
    public QualifiedName getQualifiedName() {
        return qualifiedName;
    }

    public void setAnnotation(XmlSchemaAnnotation annotation) {
        this.annotation = annotation;
    }

    public XPathExpression2 getSelector() {
        return selector;
    }

    public void setSelector(XPathExpression2 selector) {
        this.selector = selector;
    }

    public ArrayList<XPathExpression2> getFields() {
        return fields;
    }

    /**
     * Checks the name, selector and fields, and registers the constraint in the schema under its
     * qualified name, where a keyref looks its target up.
     */
    @Override
    public int compile(XmlSchema2 ctx) {
        // The compilation id is set first, even when errors follow.
        setCompilationId(ctx.getCompilationId());
        if (name == null) {
            reportError("Required attribute name must be present");
        } else {
            // Qualifying the name by the target namespace keeps equal names in different
            // namespaces apart.
            qualifiedName = new QualifiedName(ctx.getTargetNamespace(), name);
            // A second constraint with the same qualified name is reported and not registered, so
            // the first one stays the one a keyref finds.
            if (ctx.getExtras().containsKey(qualifiedName)) {
                reportError("There is already same named identity constraint in this context.");
            } else {
                ctx.getExtras().put(qualifiedName, this);
            }
        }
        // All checks run, so one compile reports every missing part rather than stopping at the
        // first.
        if (selector == null) {
            reportError("selector must be present");
        }
        if (fields.isEmpty()) {
            reportError("at least one field value must be present");
        }
        // Nonzero means at least one error was reported.
        return errorCount;
    }
}
