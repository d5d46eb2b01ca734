/*
 * Models a complexContent wrapper that holds one derivation, either a restriction or an extension,
 * plus a mixed flag. parse fills it from a StAX reader, setParent re-parents the held derivation,
 * validate checks and validates it, and compile delegates to it. validate reports missing content,
 * but compile assumes the content is present.
 */
package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class ComplexContent extends ContentModel 
{
	
    /**
     * Set through parseBoolean from the text of the mixed attribute; it is false when the
     * attribute is absent.
     */
    private boolean mixed;
    /**
     * Holds a ComplexContentRestriction or a ComplexContentExtension after parse, and is null when
     * neither child appeared.
     */
    private SchemaItem content;
	final String typeName = "complexContent";
	    public static ComplexContent parse(XMLStreamReader r)
	    {
    	    ComplexContent complexContent=new ComplexContent();
	    	try {
		    	for (int i=0;i<r.getAttributeCount();i++)
		    	{
		    		String key=r.getAttributeLocalName(i);
		    		String value=r.getAttributeValue(i);
		    		if("id".equals(key))
		    		{
		    			complexContent.setId(value);		    			
		    		} else if("mixed".equals(key))
		    		{
		    			complexContent.setMixed(value);
		    		} else
		    			complexContent.addUnhandledAttribute(key, value);
		    	}
		    	// elements
		    	int processStage=1; // annotation, restriction, extension
		    	// The stage becomes 3 after the derivation, so a second restriction or extension,
		    	// like any other later element, falls through to END_ELEMENT and ends parsing.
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
		    						complexContent.setAnnotation(annotation);
		    					continue;
		    				}
		    				else if(processStage<=2)
		    				{       
		    					if("restriction".equals(r.getLocalName()))
		    					{
		    						processStage=3;
		    						ComplexContentRestriction complexContentRestriction=ComplexContentRestriction.parse(r);
		    						if(complexContentRestriction!=null)
		    							complexContent.content=complexContentRestriction;
			    					continue;
		    					}
		    					else if("extension".equals(r.getLocalName()))
		    					{
		    						processStage=3;
		    						ComplexContentExtension complexContentExtension=ComplexContentExtension.parse(r);
		    						if(complexContentExtension!=null)
		    							complexContent.content=complexContentExtension;
			    					continue;
		    					}
		    				}	
		    			case XMLStreamConstants.END_ELEMENT:
		    		        return complexContent;
		    		}
		    	}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	        return complexContent;
	    	
	    }
	public boolean isMixed() {
		return mixed;
	}

	public void setMixed(String value) {
		mixed = SchemaUtil.parseBoolean(value);
	}
	
	@Override
	public SchemaItem getContent() {
		return content;
	}

	@Override
	public void setParent(Component parent) {
		super.setParent(parent);
		// The content's parent is set to this wrapper, not to the given parent.
		if (content != null)
			content.setParent(this);
	}

	@Override
	public int validate(XmlSchema2 context) 
	{
		// A repeat call in the same pass returns 0 and does no work.
		if(getValidationStamp() == context.getValidationStamp())
			return 0;
		// The propagate flag spreads one level up to the parent and one level down to the content.
		if(propagate)
		{
			if(getParent()!=null)
				getParent().propagate=true;
			if(getContent()!=null)
			getContent().propagate=true;
		}
		if(getContent()==null)
			reportError("Content must be present in a complexContent");
		else if(getContent() instanceof ComplexContentRestriction)
		{	
			ComplexContentRestriction complexContentRestriction=(ComplexContentRestriction) getContent();
			errorCount+=complexContentRestriction.validate(context);
		} else if(getContent() instanceof ComplexContentExtension)
		{	
			ComplexContentExtension complexContentExtension=(ComplexContentExtension) getContent();
			errorCount+=complexContentExtension.validate(context);
		}
		else
			reportError("complexContent can't have any value other than restriction or extention");
		SchemaUtil.compileId(getId(),this,context.getNamedComponents());
		setValidationStamp(context.getValidationStamp());

        return errorCount;		

	}
	@Override
	public int compile(XmlSchema2 context) throws Exception 
	{
		// compile is called on the content without a null check, so the content must be set; its
		// errors are added to this item's running count.
		if(isStamped(context.compileStamp))
		{
			return errorCount;
		}
		errorCount+=getContent().compile(context);
		compileStamp= context.compileStamp;
		return errorCount;
	}
}
