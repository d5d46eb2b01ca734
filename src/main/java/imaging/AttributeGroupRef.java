/*
 * Holds a reference, through a qualified name, to a named attribute group; the reference is read
 * from a StAX reader and checked once per validation pass. parse takes the id and ref attributes
 * and an optional leading annotation, and validate reports a missing or malformed ref and
 * registers the id with the context's named components.
 */
package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Reference by ref to a named attribute group. compile adds nothing to the errorCount.
 */
public class AttributeGroupRef extends Component 
{
	
	@Override
	public int compile(XmlSchema2 context) throws Exception 
	{
		return errorCount;
	}

	private QualifiedName ref=QualifiedName.EMPTY;
	private XmlSchemaAnnotation annotation;

	public void setAnnotation(XmlSchemaAnnotation annotation) {
		this.annotation = annotation;
	}
	 /**
	  * Reads the attributes at the current start tag, keeping unknown ones as unhandled, then
	  * walks events until an end tag. Any child other than a first annotation ends parsing at
	  * once, and after an exception the partly filled object is still returned.
	  */
	 public static AttributeGroupRef parse(XMLStreamReader r)
	 {
	    	
	    	AttributeGroupRef attributeGroupRef=new AttributeGroupRef();
	    	try {
		    	for (int i=0;i<r.getAttributeCount();i++)
		    	{
		    		String key=r.getAttributeLocalName(i);
		    		String value=r.getAttributeValue(i);
		    		if("id".equals(key))
		    		{
		    			attributeGroupRef.setId(value);		    			
		    		} else if("ref".equals(key))
		    			attributeGroupRef.setRef(SchemaUtil.resolveQName(r, value));
		    		else
		    			attributeGroupRef.addUnhandledAttribute(key, value);
		    	}
		    	// elements
		    	int processStage=1; // annotation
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
		    						attributeGroupRef.setAnnotation(annotation);
		    					continue;
		    				}
		    			// Reached by an end tag and, by fall-through, by any start element not
		    			// taken above.
		    			case XMLStreamConstants.END_ELEMENT:
		    		        return attributeGroupRef;
		    				
		    		}
		    	}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	        return attributeGroupRef;
	     }
	 public QualifiedName getRef() 
	 {
		return ref;
	 }
	 @Override
	public int validate(XmlSchema2 context)
		{
			// A second call in the same pass returns 0, so a caller adding this result does not
			// count the same errors twice.
			if(getValidationStamp() == context.getValidationStamp())
				return 0;
			
			errorCount=0;
			if(this.getRef()!=null && !this.getRef().isEmpty())
			{
				if(!SchemaUtil.isValidQName(this.getRef()))
					this.reportError("ref must be a valid qname");
			}else
				this.reportError("ref must be present");
			SchemaUtil.compileId(getId(),this,context.getNamedComponents());
			setValidationStamp(context.getValidationStamp());
			return errorCount;
		}
	public void setRef(QualifiedName ref) 
	{
		this.ref = ref;
	}
}
