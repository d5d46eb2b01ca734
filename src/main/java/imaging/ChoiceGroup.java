/*
 * Models a choice group: a set of alternative particles with min and max occurrence. parse builds
 * it from a StAX reader, recursing into nested element, group, choice, sequence and any children.
 * validate checks occurrence and each alternative, and compile compiles the alternatives and
 * mirrors them into getAllParticles. copy then yields a simplified form, cached in
 * optimizedParticle, in which empty alternatives are dropped and nested choices that occur exactly
 * once are flattened.
 */
package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class ChoiceGroup extends ModelGroup 
{

	public static ChoiceGroup parse(XMLStreamReader r)
	{
		ChoiceGroup choiceGroup=new ChoiceGroup();
		try {
			for (int i=0;i<r.getAttributeCount();i++)
			{
				String key=r.getAttributeLocalName(i);
				String value=r.getAttributeValue(i);
				if("id".equals(key))
				{
					choiceGroup.setId(value);				
				} 
				else if("maxOccurs".equals(key))
				{
					choiceGroup.setMaxOccursString(value);
				}
				else if("minOccurs".equals(key))
				{
					choiceGroup.setMinOccursString(value);
				} else
					choiceGroup.addUnhandledAttribute(key, value);
			}
			// elements
			int processStage=1; // annotation, then element, group, choice, sequence, any
			// After an optional first annotation the stage stays at 2, so alternatives of the five
			// kinds may repeat in any order. Any other element, like the closing tag, falls
			// through to the END_ELEMENT case and ends parsing.
			while(r.hasNext())
			{
				r.next();
				switch(r.getEventType())
				{
					case XMLStreamConstants.START_ELEMENT:
						// 5 element<group,choice,sequence,element,any>
						if(processStage<=1 && "annotation".equals(r.getLocalName()))
						{
							processStage=2;
							XmlSchemaAnnotation annotation=XmlSchemaAnnotation.parse(r);
							if(annotation!=null)
								choiceGroup.setAnnotation(annotation);
							continue;
						}
						else if(processStage<=2)
						{
							if("element".equals(r.getLocalName()))
							{
								processStage=2;
								XmlSchemaElement elementDecl=XmlSchemaElement.parse(r);
								if(elementDecl!=null)
									choiceGroup.getParticles().add(elementDecl);
								continue;
							}
							else if("group".equals(r.getLocalName()))
							{
								processStage=2;
								GroupRef groupRef=GroupRef.parse(r);
								if(groupRef!=null)
									choiceGroup.getParticles().add(groupRef);
								continue;
							}
							else if("choice".equals(r.getLocalName()))
							{
								processStage=2;
								// A nested choice is parsed by recursion, which returns at that
								// choice's own end tag before this loop resumes.
								ChoiceGroup choiceGr=ChoiceGroup.parse(r);
								if(choiceGr!=null)
									choiceGroup.getParticles().add(choiceGr);
								continue;
							}
							else if("sequence".equals(r.getLocalName()))
							{
								processStage=2;
								SequenceGroup sequenceGroup=SequenceGroup.parse(r);
								if(sequenceGroup!=null)
									choiceGroup.getParticles().add(sequenceGroup);
								continue;
							} else if("any".equals(r.getLocalName()))
							{
								processStage=2;
								XmlSchemaAny any=XmlSchemaAny.parse(r);
								if(any!=null)
									choiceGroup.getParticles().add(any);
								continue;
							}
						}
					case XMLStreamConstants.END_ELEMENT:
					   return choiceGroup;
				   }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return choiceGroup;

	}
	
	@Override
	public int validate(XmlSchema2 context)
	{
		if(getValidationStamp() == context.getValidationStamp())
			return 0;
		SchemaUtil.compileId(getId(),this,context.getNamedComponents());
		compileOccurrence(context);
		// Only the five kinds that parse accepts are validated; any other entry in the particles
		// list is reported as an error.
		for (Component c : this.getParticles()) {
			if (c instanceof XmlSchemaElement || c instanceof GroupRef || c instanceof ChoiceGroup || c instanceof SequenceGroup
				|| c instanceof XmlSchemaAny) {
				errorCount+=c.validate(context);
			} else
				reportError(new String[] {"Invalid schema object was specified in the particles of the choice model group."});
		}
		setValidationStamp(context.getValidationStamp());
		return errorCount;
	}
	@Override
	public XmlSchemaParticle copy(boolean isInChoice) throws Exception {
		// The simplified form is computed once and then reused, so later changes to the particles
		// do not show in it.
		if (optimizedParticle != null) {
			return optimizedParticle;
		}
		// With no alternatives, or with a maxOccurs of 0, nothing can match, so the shared empty
		// particle is used.
		if (this.getParticles().size() == 0 || maxOccurs.intValue()==0) {
			optimizedParticle = XmlSchemaParticle.empty;
			return optimizedParticle;
		}
		// Outside a choice, a 1..1 choice with a single alternative is replaced by that
		// alternative's optimizedParticle form.
		if (!isInChoice && (getParticles().size() == 1) && minOccurs.intValue()==1 && maxOccurs.intValue()==1) {
			optimizedParticle = ((XmlSchemaParticle) getParticles().get(0)).copy(false);
		} else {
			ChoiceGroup newChoice = new ChoiceGroup();
			copyInfo(newChoice);
			for (int i = 0; i < getParticles().size(); i++) {
				XmlSchemaParticle pi = ((XmlSchemaParticle) getParticles().get(i)).copy(false);
				if (pi != XmlSchemaParticle.empty) {
					// A nested choice that occurs exactly once adds its alternatives directly, so
					// copying choice(a, choice(b, c)) gives choice(a, b, c).
					if (pi instanceof ChoiceGroup && pi.minOccurs.intValue()==1 && pi.maxOccurs.intValue()==1) {
						ChoiceGroup cgi = (ChoiceGroup) pi;
						for (int j = 0; j < cgi.getParticles().size(); j++) {
							newChoice.getParticles().add(cgi.getParticles().get(j));
							newChoice.getAllParticles().add(cgi.getParticles().get(j));
						}
					} else {
						newChoice.getParticles().add(pi);
						newChoice.getAllParticles().add(pi);
					}
				}
			}
			// If every alternative optimizedParticle to empty, the whole choice is empty.
			if(newChoice.getParticles().size() == 0) {
				optimizedParticle = XmlSchemaParticle.empty;
			} else {
				optimizedParticle = newChoice;
			}
		}
		return optimizedParticle;
	}

	@Override
	public void populateTree(AttributeUseMap map, XmlSchema2 context) throws Exception {
		// Passes the attribute-use map to each alternative in order; every particle must be an
		// XmlSchemaParticle or the cast fails.
		for (Component component : this.getParticles()) {
			((XmlSchemaParticle)component).populateTree(map, context);
		}
	}
	@Override
	public int compile(XmlSchema2 context) throws Exception
	{
		if(isStamped(context.getValidationStamp()))
		{
			return errorCount;
		}
		// The list is rebuilt on each compile, so getAllParticles holds exactly the current
		// particles, in order, each added after its own compile call.
		getAllParticles().clear();
		for(Component a:getParticles())
		{
			errorCount+=a.compile(context);
			getAllParticles().add(a);
		}
		compileStamp=context.compileStamp;
		return errorCount;
	}

}
