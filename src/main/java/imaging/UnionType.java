/*
 * Models a union simple-type definition read from a schema. parse fills the member type names from
 * the memberTypes attribute and collects nested simpleType children. validate checks that at least
 * one usable member exists and registers the id, and resolveBaseTypes turns each member into a
 * resolved type object. Each pass skips repeat work using an id stored on the component:
 * compilationId for validate and validationId for resolution. Base types are listed with member
 * names first and nested types after, and simpleBaseTypes mirrors that list.
 */
package imaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

public class UnionType extends TypeDefinition
{
    /**
     * Element
     */
    private ArrayList<Component> simpleTypes = new ArrayList<Component>();
    
    public ArrayList<Component> getSimpleTypes() { return this.simpleTypes; }
    
    /**
     * Attribute
     */
    private QualifiedName[] memberTypes;
    
    public QualifiedName[] getMemberTypes() { return this.memberTypes; }
    
    final String elementName = "union";
    
    @Override
    public void setParent(Component component) {
        // After its own parent is set, the union reparents every nested simple type to itself, so
        // each one points back to this union.
        super.setParent(component);
        
        for (Component subnode : this.getSimpleTypes()) {
            subnode.setParent(this);
        }
    }
    
    public static UnionType parse(XMLStreamReader reader) {
        UnionType result = new UnionType();
        try {
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String qname = reader.getAttributeLocalName(i);
            String value = reader.getAttributeValue(i);

            if ("id".equals(qname)) { result.setId(value); }
            else
            if ("memberTypes".equals(qname)) {
                // Each entry of the split list is resolved to a qualified name with the reader,
                // and the array has one slot per entry in attribute order.
                String[] subvalues = SchemaUtil.splitList(value);
                result.memberTypes = new QualifiedName[subvalues.length];
                for (int j = 0; j < subvalues.length; j++) {
                    result.memberTypes[j] = SchemaUtil.resolveQName(reader, subvalues[j]);
                }
            }
            else
            {
                result.addUnhandledAttribute(qname, value);
            }
        }
        
        // emode enforces child order. An annotation is accepted only before any simpleType, and
        // simpleType children may repeat. Any other element, or an annotation after a simpleType
        // or a second annotation, ends parsing.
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
                   if (emode <= 2 
                        && "simpleType".equals(reader.getLocalName())) {
                        emode = 2;
                        SimpleType simpleTypeHere = SimpleType.parse(reader);
                        if (simpleTypeHere != null) { result.simpleTypes.add(simpleTypeHere); }
                        continue;
                    }
                    
                    // Returns on the first out-of-place element with the reader left on its start
                    // tag. An exception is printed, and the partial result is still returned.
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
    
    /**
     * Resolved base types, filled by resolveBaseTypes. An entry is null when a member name could
     * not be resolved.
     */
    private Object[] baseTypes;
    
    public Object[] getBaseTypes() { return this.baseTypes; }
    
    /**
     * Same length and order as baseTypes, holding each entry that is a SimpleType and null
     * elsewhere.
     */
    private SimpleType[] simpleBaseTypes;
    
    @Override
    public int validate(XmlSchema2 schemaContext) {
        // If this union was already validated in the current compilation pass, it reports no new
        // errors.
        if (this.getCompilationId() == schemaContext.getCompilationId()) {
            return 0;
        }
        
        errorCount = 0;
        
        // count starts at the number of nested types and grows only for member entries that pass
        // the QName check. It stays zero only when neither source supplies a usable type.
        int count = this.getSimpleTypes().size();
            
            
        // validate the nested simple types
        for (Component o : this.simpleTypes) {
            // A null or non-SimpleType nested entry is reported and skipped rather than validated.
            if (o == null || !(o instanceof SimpleType)) {
                this.reportError("baseTypes can't have objects other than a simpletype");
                continue;
            }
            SimpleType simpleTypeClass = (SimpleType)o;
            errorCount += simpleTypeClass.validate(schemaContext);
        }
        
        if (this.memberTypes != null) {
            for (int i = 0; i < memberTypes.length; i++) {
                if (memberTypes[i] == null || !SchemaUtil.isValidQName(this.getMemberTypes()[i])) {
                    this.reportError("Invalid membertype");
                    // An invalid entry is replaced with QualifiedName.EMPTY, so later passes never
                    // see null in memberTypes.
                    memberTypes[i] = QualifiedName.EMPTY;
                    continue;
                }
                count += memberTypes.length;
            }
        }
        
        if (count == 0) {
            this.reportError("Atleast one simpletype or membertype must be present");
        }
        
        SchemaUtil.compileId(this.getId(), this, schemaContext.getNamedComponents());
        
        // Recording the compilation id makes later calls in the same pass return 0 at the top.
        this.setCompilationId(schemaContext.getCompilationId());
        return errorCount;
    }
    
    @Override
    public int resolveBaseTypes(XmlSchema2 schemaContext) throws Exception {
        // Returns the stored errorCount when this union was already resolved under the current
        // validationId, which is assigned only at the end.
        if (this.isValidated(schemaContext.validationId)) {
            return errorCount;
        }
        
        List baseList = new ArrayList();
        
        if (this.getMemberTypes() != null) {
            for (QualifiedName typeNameX : this.getMemberTypes()) {
                Object simpleTypeClassX = null;
                SimpleType simpleTypeClass = null;
                QualifiedName typeName = typeNameX;
                Object o = null;
                // The lookup result is used only when it is a SimpleType. That type is resolved
                // first, recursively, and its error count is added.
                simpleTypeClass = (SimpleType)schemaContext.findType(typeName);
                o =  schemaContext.findType(typeName);
                simpleTypeClassX = o instanceof SimpleType ? simpleTypeClass : null;

                if (simpleTypeClassX != null && o instanceof SimpleType) {
                    errorCount += ((TypeBase)simpleTypeClassX).resolveBaseTypes(schemaContext);
                    o = simpleTypeClassX;
                } else {
                    // Fallbacks for a name with no SimpleType: the any-type name, matched by
                    // reference, maps to anySimpleType. Names in the XSD or XPath datatypes
                    // namespaces go through BuiltInTypes. Names in other namespaces are reported
                    // missing unless schemaContext.isNotResolved returns true for their namespace.
                    if (typeName == XsdConstants.anyTypeName) {
                        o = SimpleType.anySimpleType();
                    }
                    else if (typeName.getNamespace().equals("http://www.w3.org/2001/XMLSchema")
                            || typeName.getNamespace().equals("http://www.w3.org/2003/11/xpath-datatypes")) {
                        o = BuiltInTypes.fromQualifiedName(typeName);
                        if (o == null) {
                            reportError("Invalid schema type name was specified: " + typeName);
                        }
                    } else if (!schemaContext.isNotResolved(typeName.getNamespace())) {
                        reportError("Referenced base schema type " + typeName + " was not found in the corresponding schema.");
                    }
                }

                // The entry is added even when it is null, so baseTypes keeps one slot per member
                // name. For example, memberTypes "a b" plus one nested simpleType gives three
                // slots, with the nested type at index 2.
                baseList.add(o);
            }
        }
        
        if (this.getSimpleTypes() != null) {
            for (Component o : this.getSimpleTypes()) {
                ((TypeBase) o).resolveBaseTypes(schemaContext);
                baseList.add(o);
            }
        }
        
        this.baseTypes = baseList.toArray();
        if (this.baseTypes != null) {
           // Slots whose base type is not a SimpleType, such as a failed lookup, stay null.
           simpleBaseTypes = new SimpleType[this.baseTypes.length];
            for (int i = 0; i < this.baseTypes.length; i++) {
                Object o = this.baseTypes[i];
                SimpleType simpleTypeClassX = o instanceof SimpleType ? (SimpleType)o : null;
                if (simpleTypeClassX != null) {
                    simpleBaseTypes[i] = simpleTypeClassX;
                }
            }
        }
         
        // Stamping the validation id last lets the check at the top skip later calls in this pass.
        this.validationId = schemaContext.validationId;


        return errorCount;
    }
}
