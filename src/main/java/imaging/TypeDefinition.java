package imaging;

/**
 * The content of a simple type: a restriction, a list or a union. validate checks the content as
 * written; resolveBaseTypes resolves the base types it names and derives what it takes from them.
 */
public abstract class TypeDefinition extends Component {

    private XmlSchemaAnnotation annotation;

    public XmlSchemaAnnotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(XmlSchemaAnnotation annotation) {
        this.annotation = annotation;
    }

    /** Resolves the base types of the content; a restriction derives its facets here. */
    public int resolveBaseTypes(XmlSchema2 schema) throws Exception {
        // Returns deriveFacets' count, so overriding deriveFacets alone changes what this reports.
        return deriveFacets(schema);
    }

    /** Derives the effective facets from the base type and the content's own facets. */
    public int deriveFacets(XmlSchema2 schema) throws Exception {
        // Nothing is derived at this level; the errors counted so far come back.
        return errorCount;
    }
}
