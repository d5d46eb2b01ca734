package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * An attribute declaration (xs:attribute): a named attribute with a type given by name or by a
 * local simple type, or a reference to a global attribute. use is 0 absent, 1 optional,
 * 2 prohibited, 3 required; form is 0 absent, 1 qualified, 2 unqualified.
 */
public class AttributeDecl extends Component
{
	private String name;
	/**
	 * EMPTY marks an absent ref or type; compile and resolveParticle test isEmpty rather than
	 * null.
	 */
	private QualifiedName ref = QualifiedName.EMPTY;
	private QualifiedName schemaTypeName = QualifiedName.EMPTY;
	private SimpleType schemaType;
	private XmlSchemaAnnotation annotation;
	private int use;
	private int form;
	private String defaultValue;
	String fixedValue;
	private QualifiedName qualifiedName = QualifiedName.EMPTY;
	private Object attributeType;

	/**
	 * Reads the attributes of xs:attribute and its optional annotation and simpleType children;
	 * any other start tag, or the end tag, ends parsing.
	 */
	public static AttributeDecl parse(XMLStreamReader r) throws XMLStreamException
	{
		AttributeDecl attribute = new AttributeDecl();
		for (int i = 0; i < r.getAttributeCount(); i++)
		{
			String key = r.getAttributeLocalName(i);
			String value = r.getAttributeValue(i);
			if ("id".equals(key))
				attribute.setId(value);
			else if ("name".equals(key))
				attribute.name = value;
			else if ("ref".equals(key))
				attribute.ref = new QualifiedName(r.getNamespaceContext().getNamespaceURI(prefixOf(value)), localOf(value));
			else if ("type".equals(key))
				attribute.schemaTypeName = new QualifiedName(r.getNamespaceContext().getNamespaceURI(prefixOf(value)), localOf(value));
			else if ("use".equals(key))
				attribute.use = "optional".equals(value) ? 1 : "prohibited".equals(value) ? 2 : "required".equals(value) ? 3 : -1;
			else if ("form".equals(key))
				attribute.form = "qualified".equals(value) ? 1 : "unqualified".equals(value) ? 2 : -1;
			else if ("default".equals(key))
				attribute.defaultValue = value;
			else if ("fixed".equals(key))
				attribute.fixedValue = value;
			else
				attribute.addUnhandledAttribute(key, value);
		}
		// Enforces child order: annotation only first, then at most one simpleType; a second
		// annotation or simpleType is an error.
		int stage = 1;
		while (r.hasNext())
		{
			r.next();
			if (r.getEventType() == XMLStreamConstants.START_ELEMENT)
			{
				if (stage <= 1 && "annotation".equals(r.getLocalName()))
				{
					stage = 2;
					attribute.annotation = XmlSchemaAnnotation.parse(r);
					continue;
				}
				if (stage <= 2 && "simpleType".equals(r.getLocalName()))
				{
					stage = 3;
					attribute.schemaType = SimpleType.parse(r);
					if (attribute.schemaType != null)
						attribute.schemaType.setParent(attribute);
					continue;
				}
				// Parsing stops on the first unexpected child, and the reader is left on that
				// start tag.
				attribute.reportError("Invalid element " + r.getLocalName() + " in attribute " + attribute.name);
				return attribute;
			}
			// The first end tag reached here is taken as this attribute's own.
			if (r.getEventType() == XMLStreamConstants.END_ELEMENT)
				return attribute;
		}
		return attribute;
	}

	/**
	 * With no colon the prefix is "", the default namespace; "xs:string" gives "xs".
	 */
	private static String prefixOf(String qname)
	{
		int colon = qname.indexOf(':');
		return colon < 0 ? "" : qname.substring(0, colon);
	}

	/**
	 * indexOf gives -1 without a colon, so the whole name is kept: "a" stays "a", "xs:a" gives
	 * "a".
	 */
	private static String localOf(String qname)
	{
		return qname.substring(qname.indexOf(':') + 1);
	}

	public QualifiedName getQualifiedName()
	{
		return qualifiedName;
	}

	public QualifiedName getSchemaTypeName()
	{
		return schemaTypeName;
	}

	/**
	 * The resolved type: a BuiltInTypes or a SimpleType, null before resolveSchema.
	 */
	public Object getAttributeType()
	{
		return attributeType;
	}

	public int getUse()
	{
		return use;
	}

	/**
	 * Checks the declaration's own constraints and gives it its qualified name: the ref, or the
	 * name in the target namespace when it is global or qualified.
	 */
	@Override
	public int compile(XmlSchema2 schema) throws Exception
	{
		// Already compiled in this compilation: during the second pass go on to resolution,
		// otherwise return the earlier error count.
		if (getCompilationId() == schema.getCompilationId())
			return inSecondPass(schema) ? resolveParticle(schema) : errorCount;
		errorCount = 0;
		setCompilationId(schema.getCompilationId());
		// Global means declared directly in the schema or with no parent at all.
		boolean global = getParent() == null || getParent() instanceof XmlSchema2;
		if (!ref.isEmpty())
		{
			if (name != null)
				reportError("name and ref must not both be present in an attribute");
			if (global)
				reportError("ref must be absent in a global attribute");
			if (schemaType != null || !schemaTypeName.isEmpty() || form != 0)
				reportError("An attribute reference must have no type and no form");
			qualifiedName = ref;
		}
		else
		{
			if (name == null || !SchemaUtil.isNCName(name) || "xmlns".equals(name))
				reportError("Invalid attribute name: " + name);
			if (schemaType != null && !schemaTypeName.isEmpty())
				reportError("type and a local simpleType must not both be given in an attribute");
			// && binds tighter: qualified when global, when form is qualified, or when form is
			// absent and the schema default is 1.
			boolean qualified = global || form == 1 || form == 0 && schema.getAttributeFormDefault() == 1;
			qualifiedName = new QualifiedName(qualified ? schema.getTargetNamespace() : "", name);
		}
		if (global && use != 0)
			reportError("use must be absent in a global attribute");
		// -1 is what parse stores for an unrecognised use or form value.
		if (use == -1 || form == -1)
			reportError("Invalid use or form value in attribute " + qualifiedName.getLocalPart());
		if (defaultValue != null && fixedValue != null)
			reportError("default and fixed must not both be present in an attribute");
		// A default value is allowed only with use absent or optional.
		if (defaultValue != null && use != 0 && use != 1)
			reportError("An attribute with a default value must be optional");
		if (schemaType != null)
			errorCount += schemaType.compile(schema);
		return errorCount;
	}

	/** Complex types call the first pass of their attributes resolveSchema. */
	public int resolveSchema(XmlSchema2 schema)
	{
		return validate(schema);
	}

	/**
	 * Resolves the referenced declaration or the type, once per second pass; an attribute with
	 * neither gets anySimpleType.
	 */
	@Override
	public int resolveParticle(XmlSchema2 schema) throws Exception
	{
		// Runs at most once per validation id; later calls in the same pass return the stored
		// count.
		if (isValidated(schema.validationId))
			return errorCount;
		validationId = schema.validationId;
		if (!ref.isEmpty())
		{
			AttributeDecl target = schema.findAttribute(ref);
			if (target == null)
			{
				reportError("Referenced attribute " + ref.getLocalPart() + " was not found");
				// Returns early, so attributeType stays null and no second error is reported.
				return errorCount;
			}
			// The target is resolved first so its attributeType is set before it is copied.
			errorCount += target.resolveParticle(schema);
			attributeType = target.attributeType;
			// A fixed value on the reference wins over the referenced declaration's own.
			if (fixedValue == null)
				fixedValue = target.fixedValue;
		}
		else if (schemaType != null)
		{
			attributeType = schemaType;
		}
		else if (!schemaTypeName.isEmpty())
		{
			// Built-in types are looked up before the schema's own types.
			attributeType = BuiltInTypes.fromQualifiedName(schemaTypeName);
			if (attributeType == null)
				attributeType = schema.findType(schemaTypeName);
			if (attributeType == null)
				reportError("Referenced attribute type " + schemaTypeName.getLocalPart() + " was not found");
		}
		else
		{
			// With neither ref nor type, the type is anySimpleType.
			attributeType = BuiltInTypes.fromQualifiedName(new QualifiedName("http://www.w3.org/2001/XMLSchema", "anySimpleType"));
		}
		if (attributeType == null)
			reportError("The type of attribute " + qualifiedName.getLocalPart() + " is not resolved");
		if (schemaType != null)
			errorCount += schemaType.resolveParticle(schema);
		return errorCount;
	}
}
