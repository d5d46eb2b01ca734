/*
 * Models derivation of complex content by restriction, with the same parts as the extension form:
 * a base type name, an optional content particle, attribute declarations and group references, and
 * an optional attribute wildcard. parse reads them in schema order, setParent links every part
 * back to this item, and validate checks the base name and validates each part once per pass.
 * compile differs from validate in that it touches only the particle and keeps no stamp of its
 * own.
 */
package imaging;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class ComplexContentRestriction extends SchemaItem 
{

	/**
	 * Set by parse to a GroupRef, XmlSchemaAll, ChoiceGroup or SequenceGroup; it is null when the
	 * restriction has no content model.
	 */
	private XmlSchemaParticle particle;
	private Wildcard attributeWildcard;
	/**
	 * Base type name taken from the base attribute; it is QualifiedName.EMPTY until parse finds
	 * one, which makes validate report it as missing.
	 */
	private QualifiedName baseType2;
	private ArrayList<Component> attributes;
	final String typeName = "restriction";

	public ComplexContentRestriction() 
	{
		super();
		this.baseType2= QualifiedName.EMPTY;
		this.attributes = new ArrayList<Component>();
	}

	public static ComplexContentRestriction parse(XMLStreamReader r)
	{
		ComplexContentRestriction complexContentRestriction=new ComplexContentRestriction();
		try {
			for (int i=0;i<r.getAttributeCount();i++)
			{
				String key=r.getAttributeLocalName(i);
				String value=r.getAttributeValue(i);

				if("base".equals(key))
				{
					complexContentRestriction.baseType2=SchemaUtil.resolveQName(r, value);
				}
				else if("id".equals(key))
				{
					complexContentRestriction.setId(value);					
				}
				else
					complexContentRestriction.addUnhandledAttribute(key, value);
			}
			// elements
			int processStage=1; // annotation group choice sequence all 
			// The stage rules match the extension parser: an annotation first, then one particle,
			// then repeatable attributes and attribute group references, then one anyAttribute.
			// The first child that comes out of order ends parsing.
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
								complexContentRestriction.setAnnotation(annotation);
							continue;
						}
						else if(processStage<=2)
						{       
							if("group".equals(r.getLocalName()))
							{
								processStage=3;
								GroupRef groupRef=GroupRef.parse(r);
								if(groupRef!=null)
									complexContentRestriction.particle=groupRef;
								continue;
							}
							else if("all".equals(r.getLocalName()))
							{
								processStage=3;
								XmlSchemaAll all=XmlSchemaAll.parse(r);
								if(all!=null)
									complexContentRestriction.particle=all;
								continue;
							}
							else if("choice".equals(r.getLocalName()))
							{
								processStage=3;
								ChoiceGroup choiceGroup=ChoiceGroup.parse(r);
								if(choiceGroup!=null)
									complexContentRestriction.particle=choiceGroup;
								continue;
							}
							else if("sequence".equals(r.getLocalName()))
							{
								processStage=3;
								SequenceGroup sequenceGroup=SequenceGroup.parse(r);
								if(sequenceGroup!=null)
									complexContentRestriction.particle=sequenceGroup;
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
									complexContentRestriction.getAttributes().add(attribute);
								continue;
							}
							else if("attributeGroup".equals(r.getLocalName()))
							{
								processStage=3;
								AttributeGroupRef attRef=AttributeGroupRef.parse(r);
								if(attRef!=null)
									complexContentRestriction.attributes.add(attRef);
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
									complexContentRestriction.setAttributeWildcard(anyAttribute);
								continue;
							}
						}
					// Both the closing tag and any unmatched start element return the item built
					// so far.
					case XMLStreamConstants.END_ELEMENT:
						return complexContentRestriction;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return complexContentRestriction;

	}
	public ArrayList<Component> getAttributes() {
		return attributes;
	}
	@Override
	public QualifiedName getTypeName() {
		return baseType2;
	}
	@Override
	public XmlSchemaParticle getParticle() {
		return particle;
	}

	/**
	 * This setter is private, so the wildcard can only be set while parsing.
	 */
	private void setAttributeWildcard(Wildcard anyAttribute) {
		this.attributeWildcard=anyAttribute;		
	}

	public Wildcard getAttributeWildcard() {

		return attributeWildcard;
	}
	@Override
	public void setParent(Component parent) 
	{
		super.setParent(parent);
		// Children are re-parented to this restriction, not to the given parent, so their
		// getParent leads back here.
		if(this.getParticle()!=null)
			getParticle().setParent(this);
		if(this.getAttributeWildcard()!=null)
			getAttributeWildcard().setParent(this);
		for(Component a:getAttributes())
			a.setParent(this);

	}
	@Override
	public int compile(XmlSchema2 context) throws Exception 
	{
		// Only the particle is compiled, and its returned count is not added. No compile stamp is
		// checked or set, so every call reaches the particle's compile again and returns the count
		// that validate left.
		if(getParticle()!=null)
			getParticle().compile(context);
		return errorCount;
	}

	@Override
	public int validate(XmlSchema2 context)
	{
		if(getValidationStamp() == context.getValidationStamp())
			return 0;
		// With propagate set, the flag goes up to the parent and down to the wildcard, to each
		// attribute entry and to the particle.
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
		if(this.baseType2!=null && !this.baseType2.isEmpty())
		{
			if(!SchemaUtil.isValidQName(baseType2))
				reportError("BaseTypeName is not a valid XmlQualifiedName");
		}else
			reportError("base must be present, as a QName");
		if(this.getAttributeWildcard()!=null)
			errorCount+=this.getAttributeWildcard().validate(context);
		// Entries other than AttributeDecl and AttributeGroupRef are reported rather than
		// validated.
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
				reportError(c.getClass()+" is not valid in this place::ComplexContentRestriction");
		}
		// A particle of any kind other than the four that a content model allows is reported
		// instead of validated.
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
		SchemaUtil.compileId(getId(),this,context.getNamedComponents());
		// The stamp is set last, so an item with a failing child is still marked as checked for
		// this pass.
		setValidationStamp(context.getValidationStamp());
		return errorCount;
	}
}
