/*
 * Models derivation of complex content by extension: a base type name, at most one content
 * particle, a list of attribute declarations and attribute group references, and an optional
 * attribute wildcard. parse reads these parts from a StAX reader in schema order. validate checks
 * the base name and validates each part, and compile compiles the wildcard, the attributes and the
 * particle and sums their counts. Both methods skip work already done in the current pass, which
 * they detect through stamps on the context.
 */
package imaging;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class ComplexContentExtension  extends SchemaItem 
{
	
	/**
	 * Set by parse to a GroupRef, XmlSchemaAll, ChoiceGroup or SequenceGroup; it is null if no
	 * such child appeared.
	 */
	private XmlSchemaParticle particle;
	private Wildcard attributeWildcard;
	private ArrayList<Component> attributes;
	/**
	 * Resolved by SchemaUtil.resolveQName from the base attribute; it stays QualifiedName.EMPTY
	 * when base is absent, which validate reports.
	 */
	private QualifiedName baseType3;
	final String typeName="extension";
	
	/**
	 * Starts with an empty attribute list and an empty base name, so a freshly built item can be
	 * validated without meeting a null list.
	 */
	public ComplexContentExtension() {
		super();
		this.attributes=new ArrayList<Component>();
		this.baseType3=QualifiedName.EMPTY;
	}
	public static ComplexContentExtension parse(XMLStreamReader r)
	{
		ComplexContentExtension complexContentExtension=new ComplexContentExtension();
		try {
			for (int i=0;i<r.getAttributeCount();i++)
			{
				String key=r.getAttributeLocalName(i);
				String value=r.getAttributeValue(i);

				if("base".equals(key))
				{
					complexContentExtension.baseType3=SchemaUtil.resolveQName(r, value);
				}
				else if("id".equals(key))
				{
					complexContentExtension.setId(value);					
				}
				else
					complexContentExtension.addUnhandledAttribute(key, value);
			}
			// elements
			int processStage=1; // annotation group choice sequence all 
			// Each child kind moves the stage forward. An annotation is taken only at stage 1, a
			// content particle up to stage 2, attribute and attributeGroup (repeatable) up to
			// stage 3, and anyAttribute up to stage 4. A child that comes out of order, such as a
			// sequence after an attribute, stops parsing.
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
								complexContentExtension.setAnnotation(annotation);
							continue;
						}
						else if(processStage<=2)
						{       
							if("group".equals(r.getLocalName()))
							{
								processStage=3;
								GroupRef groupRef=GroupRef.parse(r);
								if(groupRef!=null)
									complexContentExtension.particle=groupRef;
								continue;
							}
							else if("all".equals(r.getLocalName()))
							{
								processStage=3;
								XmlSchemaAll all=XmlSchemaAll.parse(r);
								if(all!=null)
									complexContentExtension.particle=all;
								continue;
							}
							else if("choice".equals(r.getLocalName()))
							{
								processStage=3;
								ChoiceGroup choiceGroup=ChoiceGroup.parse(r);
								if(choiceGroup!=null)
									complexContentExtension.particle=choiceGroup;
								continue;
							}
							else if("sequence".equals(r.getLocalName()))
							{
								processStage=3;
								SequenceGroup sequenceGroup=SequenceGroup.parse(r);
								if(sequenceGroup!=null)
									complexContentExtension.particle=sequenceGroup;
								continue;
							}
						}	
						// attributes
						if(processStage<=3)
						{
							if("attribute".equals(r.getLocalName()))
							{
								processStage=3; // could happen multiple times
								AttributeDecl attribute =AttributeDecl.parse(r);
								if(attribute!=null)
									complexContentExtension.getAttributes().add(attribute);
								continue;
							}
							else if("attributeGroup".equals(r.getLocalName()))
							{
								processStage=3;
								AttributeGroupRef attRef=AttributeGroupRef.parse(r);
								if(attRef!=null)
									complexContentExtension.attributes.add(attRef);
								continue;
							}
						}
						if(processStage<=4)
						{
							if("anyAttribute".equals(r.getLocalName()))
							{
								processStage=5;
								Wildcard anyAttribute=Wildcard.parse(r);
								if(anyAttribute!=null)
									complexContentExtension.setAttributeWildcard(anyAttribute);
								continue;
							}
						}
					// Any start element not matched above, as well as the closing tag, returns
					// here.
					case XMLStreamConstants.END_ELEMENT:
						return complexContentExtension;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return complexContentExtension;

	}
	/**
	 * Returns the live list, so adding to it changes this item; parse fills it the same way.
	 */
	public ArrayList<Component> getAttributes() {
		return attributes;
	}
	@Override
	public QualifiedName getTypeName() {
		return baseType3;
	}
	@Override
	public XmlSchemaParticle getParticle() {
		return particle;
	}
	/** An extension adds to its base, so a derivation by it is the optional (extension) kind. */
	@Override
	public boolean isOptional() {
		return true;
	}
	public Wildcard getAttributeWildcard() {
	
		return attributeWildcard;
	}
	public void setAttributeWildcard(Wildcard anyAttribute) {
		this.attributeWildcard=anyAttribute;		
	}
	@Override
	public int validate(XmlSchema2 context)
	{
		if(getValidationStamp() == context.getValidationStamp())
			return 0;
		// When propagate is set, it is passed to the parent and to every child part before they
		// are validated.
		if(propagate)
		{
			if(getParent()!=null)
				getParent().propagate=true;
			if(getAttributeWildcard()!=null)
				getAttributeWildcard().propagate=true;
			for(Component a:getAttributes())
			{
				a.propagate=true;
			}
			if(getParticle()!=null)
				getParticle().propagate=true;
		}
		if(this.getTypeName()!=null && !this.getTypeName().isEmpty())
		{
			if(!SchemaUtil.isValidQName(getTypeName()))
				reportError("BaseTypeName is not a valid XmlQualifiedName");
		}else
			reportError("base must be present, as a QName");
		if(this.getAttributeWildcard()!=null)
			errorCount+=this.getAttributeWildcard().validate(context);
		// Only attribute declarations and attribute group references are validated; any other
		// entry is reported.
		for (Component c : getAttributes()) {
			if (c instanceof AttributeDecl)
			{
				AttributeDecl attributeDecl=(AttributeDecl) c;
				errorCount+=attributeDecl.validate(context);
			} else if (c instanceof AttributeGroupRef)
			{
				AttributeGroupRef attributeRef=(AttributeGroupRef) c;
				errorCount+=attributeRef.validate(context);
			} else
				reportError(c.getClass()+" is not valid in this place::ComplexConetnetExtension");
		}
		if(this.getParticle()!=null)
		{
			// only group, sequence, choice, all
			if(this.getParticle() instanceof GroupRef)
				errorCount+=((GroupRef)this.getParticle()).validate(context);
			else if(this.getParticle() instanceof XmlSchemaAll)
				errorCount+=((XmlSchemaAll)this.getParticle()).validate(context);
			else if(this.getParticle() instanceof ChoiceGroup)
				errorCount+=((ChoiceGroup)this.getParticle()).validate(context);
			else if(this.getParticle() instanceof SequenceGroup)
				errorCount+=((SequenceGroup) this.getParticle()).validate(context);
			else
				reportError("XmlSchemaParticle of a restriction is limited only to group, sequence, choice and all.");
		}

		// The id is registered with the context's named components after the children have been
		// checked.
		SchemaUtil.compileId(getId(),this,context.getNamedComponents());
		setValidationStamp(context.getValidationStamp());
		return errorCount;
	}
	@Override
	public int compile(XmlSchema2 context) throws Exception 
	{
		// Already compiled in this pass, so the earlier errorCount is returned.
		if(isStamped(context.compileStamp))
		{
			return errorCount;
		}
		// Compiles the wildcard first, then the attributes in list order, then the particle,
		// adding each child's count to this item's total.
		if(getAttributeWildcard()!=null)
			errorCount+= getAttributeWildcard().compile(context);
		for(Component a:getAttributes())
		{
			
			errorCount+= a.compile(context);
		}
		if(getParticle()!=null)
			errorCount+= getParticle().compile(context);
		compileStamp= context.compileStamp;
		return errorCount;
	}
}
