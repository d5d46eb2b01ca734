package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * The xs:list content of a simple type: its values are whitespace separated items of one item
 * type, named by itemType or given inline as a simpleType (one of the two, never both).
 */
public class ListType extends TypeDefinition {

    /**
     * Starts as EMPTY; validate and resolveBaseTypes treat null or a name with an empty local part
     * as no itemType.
     */
    private QualifiedName itemTypeName = QualifiedName.EMPTY;
    private SimpleType itemSimpleType;
    /** The resolved item type: a SimpleType or a built-in type. */
    private Object itemType;

    /** Reads the itemType attribute, an optional annotation and an optional inline simpleType. */
    public static ListType parse(XMLStreamReader reader) {
        ListType result = new ListType();
        try {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String name = reader.getAttributeLocalName(i);
                String value = reader.getAttributeValue(i);
                if ("id".equals(name)) {
                    result.setId(value);
                } else if ("itemType".equals(name)) {
                    result.itemTypeName = SchemaUtil.resolveQName(reader, value);
                } else {
                    result.addUnhandledAttribute(name, value);
                }
            }
            // stage keeps the order: at most one annotation, then at most one simpleType; anything
            // out of order ends parsing.
            int stage = 1;
            while (reader.hasNext()) {
                reader.next();
                // An end element ends parsing with the list as read so far.
                if (reader.getEventType() == XMLStreamConstants.END_ELEMENT) {
                    return result;
                }
                if (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
                    continue;
                }
                if (stage <= 1 && "annotation".equals(reader.getLocalName())) {
                    stage = 2;
                    result.setAnnotation(XmlSchemaAnnotation.parse(reader));
                } else if (stage <= 2 && "simpleType".equals(reader.getLocalName())) {
                    stage = 3;
                    result.itemSimpleType = SimpleType.parse(reader);
                } else {
                    // An unexpected element stops parsing with the reader left on it.
                    return result;
                }
            }
        } catch (Exception ex) {
            // A read error is printed, not thrown; the partly filled list is still returned, never
            // null.
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public void setParent(Component parent) {
        // The inline item type takes this list as its parent, not the list's own parent.
        super.setParent(parent);
        if (itemSimpleType != null) {
            itemSimpleType.setParent(this);
        }
    }

    @Override
    public int validate(XmlSchema2 schema) {
        // Already validated in this compilation: no new errors are reported, so each component is
        // counted once.
        if (getCompilationId() == schema.getCompilationId()) {
            return 0;
        }
        // Errors are counted afresh for each compilation.
        errorCount = 0;
        boolean named = itemTypeName != null && itemTypeName.getLocalPart().length() != 0;
        // Both sources or neither is an error, but validation goes on to check the rest.
        if (itemSimpleType != null && named) {
            reportError("both itemType and simpletype can't be present");
        } else if (itemSimpleType == null && !named) {
            reportError("one of itemType or simpletype must be present");
        }
        if (itemSimpleType != null) {
            errorCount += itemSimpleType.validate(schema);
        }
        if (named && !SchemaUtil.isValidQName(itemTypeName)) {
            reportError("BaseTypeName must be a XmlQualifiedName");
        }
        // The id is registered and the compilation marked only after the checks, so a repeat call
        // in the same compilation returns at once.
        SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
        setCompilationId(schema.getCompilationId());
        return errorCount;
    }

    /** Finds the item type: the inline type, a named simple type, or a built-in type. */
    @Override
    public int resolveBaseTypes(XmlSchema2 schema) throws Exception {
        // Resolved once per validation run; a repeat call returns the errors counted so far.
        if (isValidated(schema.validationId)) {
            return errorCount;
        }
        if (itemSimpleType != null) {
            errorCount += itemSimpleType.resolveBaseTypes(schema);
            itemType = itemSimpleType;
        } else if (itemTypeName != null && itemTypeName.getLocalPart().length() != 0) {
            TypeBase named = schema.findType(itemTypeName);
            if (named instanceof SimpleType) {
                errorCount += named.resolveBaseTypes(schema);
                itemType = named;
            } else if (itemTypeName == XsdConstants.anyTypeName) {
                itemType = SimpleType.anySimpleType();
            } else {
                itemType = BuiltInTypes.fromQualifiedName(itemTypeName);
                // A missing type is an error only when its namespace was resolved; otherwise
                // itemType stays null without an error.
                if (itemType == null && !schema.isNotResolved(itemTypeName.getNamespace())) {
                    reportError("Referenced item type " + itemTypeName + " was not found in the corresponding schema.");
                }
            }
        }
        validationId = schema.validationId;
        return errorCount;
    }
}
