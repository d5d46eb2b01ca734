/*
 * Base schema component that holds an optional annotation and supplies fixed defaults: a null type
 * name, a null particle and not optional, which subclasses can override.
 */
package imaging;

public class SchemaItem extends Component
{
    public QualifiedName getTypeName() {
        return null;
    }

    Object baseType;
    private XmlSchemaAnnotation annotation;

    public XmlSchemaAnnotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(XmlSchemaAnnotation annotation) {
        this.annotation = annotation;
    }

    public XmlSchemaParticle getParticle() {
        return null;
    }

    public boolean isOptional() {
        return false;
    }
}
