package imaging;

/**
 * Base of the schema facets: the facet's value text and its fixed flag. facetKind gives the facet's
 * bit, so a restriction can keep the facets it has seen in one mask.
 */
public abstract class Annotated extends Component {
    private String value;
    private boolean fixed;
    private XmlSchemaAnnotation annotation;

    /**
     * Each implementation must return a single bit unlike any other facet's, else facets sharing
     * it cannot be told apart in the mask.
     */
    public abstract int facetKind();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setAnnotation(XmlSchemaAnnotation annotation) {
        this.annotation = annotation;
    }
}
