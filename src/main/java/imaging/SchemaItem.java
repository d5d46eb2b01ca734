package imaging;

/**
 * Base defaults: no type name, no particle, never optional.
 */
public class SchemaItem extends Component
{
    public QualifiedName getTypeName() {
        return null;
    }

    Object baseType;

    public XmlSchemaParticle getParticle() {
        return null;
    }

    public boolean isOptional() {
        return false;
    }
}
