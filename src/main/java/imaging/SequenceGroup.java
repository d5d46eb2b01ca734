package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * The xs:sequence model group: its particles must occur in the order written.
 */
public class SequenceGroup extends ModelGroup 
{

	/**
	 * minOccurs and maxOccurs are passed on as raw strings. An optional leading annotation may be
	 * followed by any number of element, group, choice, sequence and any children, in any mix.
	 */
	public static SequenceGroup parse(XMLStreamReader r)
	{
		SequenceGroup sequenceGroup=new SequenceGroup();
		try {
			for (int i=0;i<r.getAttributeCount();i++)
			{
				String key=r.getAttributeLocalName(i);
				String value=r.getAttributeValue(i);
				if("id".equals(key))
					sequenceGroup.setId(value);
				else if("maxOccurs".equals(key))
					sequenceGroup.setMaxOccursString(value);
				else if("minOccurs".equals(key))
					sequenceGroup.setMinOccursString(value);
				else
					sequenceGroup.addUnhandledAttribute(key, value);
			}
			// Once stage 2 is reached, a later annotation is no longer accepted; it matches no
			// particle name, so it ends parsing.
			int processStage=1; // annotation, then element, group, choice, sequence, any
			while(r.hasNext())
			{
				// Each child parse must leave the reader at its own end tag, so the next
				// END_ELEMENT seen here closes this sequence.
				r.next();
				switch(r.getEventType())
				{
					case XMLStreamConstants.START_ELEMENT:
						String name=r.getLocalName();
						if(processStage<=1 && "annotation".equals(name))
						{
							processStage=2;
							XmlSchemaAnnotation annotation=XmlSchemaAnnotation.parse(r);
							if(annotation!=null)
								sequenceGroup.setAnnotation(annotation);
							continue;
						}
						Component item=null;
						if("element".equals(name))
							item=XmlSchemaElement.parse(r);
						else if("group".equals(name))
							item=GroupRef.parse(r);
						else if("choice".equals(name))
							item=ChoiceGroup.parse(r);
						else if("sequence".equals(name))
							item=SequenceGroup.parse(r);
						else if("any".equals(name))
							item=XmlSchemaAny.parse(r);
						else
							return sequenceGroup; // an unmatched start tag ends parsing of the sequence
						processStage=2;
						if(item!=null)
							sequenceGroup.getParticles().add(item);
						continue;
					case XMLStreamConstants.END_ELEMENT:
						return sequenceGroup;
				}
			}
		} catch (Exception e) {
			// The error is printed and the partly filled group is returned.
			e.printStackTrace();
		}
		return sequenceGroup;
	}

	@Override
	public int validate(XmlSchema2 context)
	{
		// Already validated in this pass; returning 0 keeps its errors from being counted twice.
		if(getValidationStamp() == context.getValidationStamp())
			return 0;
		SchemaUtil.compileId(getId(),this,context.getNamedComponents());
		compileOccurrence(context);
		for (Component c : this.getParticles()) {
			if (c instanceof XmlSchemaElement || c instanceof GroupRef || c instanceof ChoiceGroup || c instanceof SequenceGroup
				|| c instanceof XmlSchemaAny) {
				// Adds to the errorCount field, which compile also adds to.
				errorCount+=c.validate(context);
			} else
				reportError("Invalid schema object was specified in the particles of the sequence model group.");
		}
		setValidationStamp(context.getValidationStamp());
		return errorCount;
	}

	@Override
	public XmlSchemaParticle copy(boolean isInChoice) throws Exception {
		// Memoised: later calls return the same object whatever isInChoice is.
		if (optimizedParticle != null) {
			return optimizedParticle;
		}
		// A sequence with no particles, or with maxOccurs 0, matches nothing.
		if (this.getParticles().size() == 0 || maxOccurs.intValue()==0) {
			optimizedParticle = XmlSchemaParticle.empty;
			return optimizedParticle;
		}
		// A 1..1 sequence of a single particle is that particle.
		if ((getParticles().size() == 1) && minOccurs.intValue()==1 && maxOccurs.intValue()==1) {
			optimizedParticle = ((XmlSchemaParticle) getParticles().get(0)).copy(isInChoice);
			return optimizedParticle;
		}
		SequenceGroup newSequence = new SequenceGroup();
		copyInfo(newSequence);
		for (int i = 0; i < getParticles().size(); i++) {
			// Children are always copied with isInChoice false; empty ones are dropped.
			XmlSchemaParticle pi = ((XmlSchemaParticle) getParticles().get(i)).copy(false);
			if (pi == XmlSchemaParticle.empty)
				continue;
			// A nested 1..1 sequence is flattened: sequence(a, sequence(b, c)) is sequence(a, b, c).
			if (pi instanceof SequenceGroup && pi.minOccurs.intValue()==1 && pi.maxOccurs.intValue()==1) {
				SequenceGroup sgi = (SequenceGroup) pi;
				for (int j = 0; j < sgi.getParticles().size(); j++) {
					newSequence.getParticles().add(sgi.getParticles().get(j));
					// getAllParticles is kept in step with getParticles.
					newSequence.getAllParticles().add(sgi.getParticles().get(j));
				}
			} else {
				newSequence.getParticles().add(pi);
				newSequence.getAllParticles().add(pi);
			}
		}
		// If every child was empty, the sequence is empty too.
		optimizedParticle = newSequence.getParticles().size() == 0 ? XmlSchemaParticle.empty : newSequence;
		return optimizedParticle;
	}

	@Override
	public void populateTree(AttributeUseMap map, XmlSchema2 context) throws Exception {
		for (Component component : this.getParticles()) {
			((XmlSchemaParticle)component).populateTree(map, context);
		}
	}

	@Override
	public int compile(XmlSchema2 context) throws Exception
	{
		// Already compiled in this pass, so the stored count is returned without recompiling.
		if(isStamped(context.getValidationStamp()))
		{
			return errorCount;
		}
		// Cleared first so a repeated compile does not add every particle a second time.
		getAllParticles().clear();
		for(Component a:getParticles())
		{
			errorCount+=a.compile(context);
			getAllParticles().add(a);
		}
		// Stamped only after every particle has compiled.
		compileStamp=context.compileStamp;
		return errorCount;
	}
}
