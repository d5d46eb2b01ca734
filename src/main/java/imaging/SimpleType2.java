/*
 * Models a named component made of attribute declarations, attribute group references and an
 * optional attribute wildcard, which may redefine another instance of the same class. parse reads
 * the name, the id and the children from a StAX reader. validate checks the name and the children
 * and, when the redefined component validates cleanly, takes it as the base. compile then merges
 * the local and base attributes through SchemaUtil.resolveAttributes into an AttributeUseMap and a
 * resolved wildcard, which are read back through getCompiled and getResolvedWildcard.
 */
package imaging;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class SimpleType2 extends Component
{
	private ArrayList<Component> attributes;
	private Wildcard attributeWildcard;
	
	/**
	 * The base whose attributes compile merges in; it is taken from redefined, which must then be
	 * a SimpleType2 or the cast fails.
	 */
	private SimpleType2 baseSimpleType;
	
	/**
	 * Built in validate from a valid NCName with an empty namespace; it is QualifiedName.EMPTY
	 * until then.
	 */
	private QualifiedName qualifiedName;
	boolean resolved;
	private String name;
	private XmlSchemaAnnotation annotation;
	/** The group this one redefines, set when it stands inside a redefine. */
	Component redefined;
	public SimpleType2() 
	{
		super();
		qualifiedName= QualifiedName.EMPTY;
		attributes =new ArrayList<Component>();
	}
	static SimpleType2 parse(XMLStreamReader r)
	{
		SimpleType2 simpleType2=new SimpleType2();
		try 
		{
			for (int i=0;i<r.getAttributeCount();i++)
			{
				String key=r.getAttributeLocalName(i);
				String value=r.getAttributeValue(i);
				if("id".equals(key))
				{
					simpleType2.setId(value);				
				} else if("name".equals(key))
				{
					simpleType2.setName(value);
				}
				else
					simpleType2.addUnhandledAttribute(key, value);
			}
			// elements
			int processStage=1; // annotation, attribute, attributeGroup, anyAttribute
			// After an annotation, attribute and attributeGroup children may repeat. anyAttribute
			// moves the stage to 4, after which any start element, like the closing tag, ends
			// parsing.
			while(r.hasNext())
			{
				r.next();
				switch(r.getEventType())
				{
					case XMLStreamConstants.START_ELEMENT:
						if(processStage<=1 && "annotation".equals(r.getLocalName()))
						{
							processStage=2;
							XmlSchemaAnnotation annotation=XmlSchemaAnnotation.parse(r);
							if(annotation!=null)
								simpleType2.setAnnotation(annotation);
							continue;
						}
						else if(processStage<=2)
						{       
							if("attribute".equals(r.getLocalName()))
							{
								processStage=2; // could happen multiple times
								AttributeDecl attribute =AttributeDecl.parse(r);
								if(attribute!=null)
									simpleType2.attributes.add(attribute);
								continue;
							}
							else if("attributeGroup".equals(r.getLocalName()))
							{
								processStage=2;
								AttributeGroupRef attRef=AttributeGroupRef.parse(r);
								if(attRef!=null)
									simpleType2.attributes.add(attRef);
								continue;
							}
						}
						if(processStage<=3)
						{
							if("anyAttribute".equals(r.getLocalName()))
							{
								processStage=4;
								Wildcard anyAttribute=Wildcard.parse(r);
								if(anyAttribute!=null)
									simpleType2.setAttributeWildcard(anyAttribute);
								continue;
							}
						}
					case XMLStreamConstants.END_ELEMENT:
						return simpleType2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simpleType2;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAnnotation(XmlSchemaAnnotation annotation) {
		this.annotation = annotation;
	}
	public Wildcard getResolvedWildcard() {
		return resolvedWildcard;
	}
	/**
	 * A fresh map is built on each compile; it is null before the first one.
	 */
	private AttributeUseMap compiled;
	private Wildcard resolvedWildcard;

	public AttributeUseMap getCompiled() {
		return compiled;
	}
	public void setAttributeWildcard(Wildcard anyAttribute) {
		this.attributeWildcard=anyAttribute;		
	}
	public Wildcard getAttributeWildcard() {
		return attributeWildcard;
	}
	public ArrayList<Component> getAttributes() {
		return attributes;
	}
	
	@Override
	public int compile(XmlSchema2 context) throws Exception {
		if (isStamped(context.getValidationStamp())) {
			return errorCount;
		}
		// If validate did not adopt the redefined component, compile validates and compiles it and
		// uses it as the base anyway.
		if((baseSimpleType==null) && (redefined!=null))
		{
			redefined.validate(context);
			baseSimpleType=(SimpleType2) redefined;
			baseSimpleType.compile(context);
		}
        Object attributeUses = null;
        ArrayList<Component> localAttributes= getAttributes();
        compiled=new AttributeUseMap();
        // The one-element array lets resolveAttributes hand back a new wildcard, which is copied
        // out on the next step.
        Wildcard[] resolvedResult = new Wildcard[] { resolvedWildcard };
        errorCount += SchemaUtil.resolveAttributes(compiled, context, localAttributes, getAttributeWildcard(), resolvedResult, baseSimpleType, false);
        resolvedWildcard = resolvedResult[0];
		compileStamp = context.compileStamp;
		return errorCount;
	}
	@Override
	public void setParent(Component parent)
	{
		super.setParent(parent);
		if(this.getAttributeWildcard()!=null)
			getAttributeWildcard().setParent(this);
        for (Component c : this.getAttributes())
        	c.setParent(this);
	}
	@Override
	public int validate(XmlSchema2 context) 
	{
		// Unlike the other items, a repeat call in the same pass returns this item's errorCount again
		// rather than 0.
		if(getValidationStamp() == context.getValidationStamp())
			return errorCount;
		errorCount=0;
		// The redefined component becomes the base only when its own validation adds no errors;
		// errorCount was just reset, so it reflects that call alone.
		if(redefined!=null)
		{
			errorCount+=redefined.validate(context);
			if(errorCount==0) {
				baseSimpleType=(SimpleType2) redefined;
			}
		}
		
		SchemaUtil.compileId(getId(),this,context.getNamedComponents());
		// A null or empty name is reported as missing, and a name that fails the NCName check is
		// reported and leaves qualifiedName unchanged.
		if(getName()!=null && !"".equals(getName()))
		{
			if(!SchemaUtil.isNcName(getName()))
				reportError("name attribute of a simpleType must be NCName");
			else
				qualifiedName=new QualifiedName("", getName());
		}
		else
			reportError("Name is required in top level simpletype");
		if(this.getAttributeWildcard()!=null)
			errorCount+=this.getAttributeWildcard().validate(context);
		// Each entry is validated through its own type, and anything other than AttributeDecl or
		// AttributeGroupRef is reported.
		for (Component component : getAttributes()) {
			if (component instanceof AttributeDecl)
			{
				AttributeDecl attributeDecl=(AttributeDecl) component;
				errorCount+=attributeDecl.validate(context);
			} else if (component instanceof AttributeGroupRef)
			{
				AttributeGroupRef attributeRef=(AttributeGroupRef) component;
				errorCount+=attributeRef.validate(context);
			} else
				this.reportError("invalid type of object in Attributes property");
		}
		setValidationStamp(context.getValidationStamp());
		return errorCount;
	}
	
}
