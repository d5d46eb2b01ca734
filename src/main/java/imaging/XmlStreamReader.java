package imaging;

import java.util.HashMap;

public class XmlStreamReader
{
	private XmlTextReader reader;
	
	public XmlStreamReader(ByteSink stream) throws Exception
	{
		stream.setPosition(0L);
		this.reader = XmlUtil.newXmlCursor(stream);
		this.reader.nextContent();
	}
	
	public XmlStreamReader(String data, HashMap namespaces)
	{
		this.reader = XmlUtil.newXmlCursor(data, namespaces);
		this.reader.nextContent();
	}
	
	public boolean seekElement(String localName)
	{
		return this.seekElement(localName, 0);
	}
	
	public boolean seekElement(String localName, int options)
	{
		//skip attributes if any
	    this.reader.skipAttributes();
		
		if (this.isEmptyElement() && StringUtils2.equals(this.getName(), localName))
		{
			return false;
		}
		
		while (this.reader.advance())
		{			
			// the option bits 1, 4 and 2 let the matching non-element events end the search
			switch (this.reader.getEventKind())
			{
				case 1:
					return true;
				
				case 2:
					if (this.isEndElement(localName))
					{
						return false;
					}
				break;
				
				case 4:
				case 12:
					if ((options & 1) != 0)
					{
						return true;
					}
				break;
				
				case 6:
					if ((options & 4) != 0)
					{
						return true;
					}
				break;
				
				case 24:	
					if ((options & 2) != 0)
					{
						return true;
					}
				break;
				
				default:
				break;
			}
		}
		
		return false;
	}
	
	public void skipElement()
	{		
		//skip attributes if any
	    this.reader.skipAttributes();
		
		if (this.isEmptyElement()) return;
		String localName = this.getName();
		
		while (!this.isEndElement(localName))
		{
			this.reader.advance();
			if (this.reader.getEventKind() == 1)
			{
				this.reader.skipElement();
			}
		}
	}
	
	public boolean isEndElement(String name)
	{
		return this.reader.getEventKind() == 2 &&
			    StringUtils2.equals(this.getName(), name);
	}
		
	public String getAttributeValue(String localName, String defaultValue)
	{
		String ret = defaultValue;
		
		while (this.reader.moveToNextAttribute())
		{
			if (StringUtils2.equals(this.getName(), localName))
			{
				ret = this.reader.getValue();
				break;
			}
		}
		
		this.reader.skipAttributes();
		return ret;
	}
	
	public int getIntAttribute(String localName, int defaultValue)
	{
		int ret = defaultValue;
		
		String temp = this.getAttributeValue(localName, null);
		if (temp != null)
		{
			ret = NumberFormat2.parseLegacyInt(temp);
		}
		
	    return ret;
	}
	
	public double getDoubleAttribute(String localName, double defaultValue)
	{
		double ret = defaultValue;
		
		String temp = this.getAttributeValue(localName, null);
		if (temp != null)
		{
			ret = NumberFormat2.parseDoubleOrZero(temp);
		}
		
	    return ret;
	}
	
	public boolean getBooleanAttribute(String localName, boolean defaultValue)
	{
		boolean ret = defaultValue;
		
		String temp = this.getAttributeValue(localName, null);
		if (temp != null)
		{
			ret = isTrue(temp);
		}
		
	    return ret;
	}
	
	public static boolean isTrue(String value)
	{
	    return "1".equals(value) || "true".equals(value) || "t".equals(value);
	}
	
	public ByteEncoder getClassIdAttribute(String localName, ByteEncoder defaultValue)
	{
		ByteEncoder ret = defaultValue;
		String temp = this.getAttributeValue(localName, null);
		if (temp != null)
		{
			ret = new ByteEncoder(temp);
		}
		
	    return ret;
	}
	
	/** Goes back from the attributes to their element, so that they can be read again from the first. */
	public void rewind()
	{
		this.reader.skipAttributes();
	}
	
	public boolean advance()
	{
		return this.reader.advance();
	}
	
	public boolean hasNext()
	{
		return (this.reader.skipAttributes());
	}
	
	public boolean hasAttributesExcludingXmlns()
	{
		return this.hasAttributes(true);
	}
		
	public boolean hasAttributes(boolean excludeXmlns)
	{
		while (this.reader.moveToNextAttribute())
		{
			String prefix = this.reader.getPrefix();
		    if (!"xmlns".equals(prefix) || !excludeXmlns) return true;
		}
	
		return false;
	}
		
	public String getText()
	{
		return this.reader.readElementText();
	}
	
	public String getUnescapedText()
	{
		return this.reader.readElementText().replace("_x000d_", "\r").replace("_x000D_", "\r")
				.replace("_x000b_", "\u000b").replace("_x000B_", "\u000b");
	}
	
	public int getTextAsInt()
	{
		return NumberFormat2.parseLegacyInt(this.getText());
	}
	
	public boolean isTextNumeric()
	{
		return NumberFormat2.parseBoolean(this.getText());
	}
	
	public String readElementText()
	{
		String ret = XmlUtil.serializeElement(this.reader);
		
		while (this.reader.getEventKind() == 6 ||
		       this.reader.getEventKind() == 4 ||
			   this.reader.getEventKind() == 5)
		{
			this.reader.advance();
		}
		
		return ret;
	}
	
	public String getAttributeByName(String localName)
	{
		return this.reader.lookupNamespaceUri(localName);
	}
	
	public String getAttributeName()
	{
	    return this.reader.getPrefix();
	}
	
	public String getName()
	{
	    return this.reader.getLocalName();
	}
	
	public String getNamespaceUri()
	{
	    return this.reader.getQualifiedName();
	}
	
	public String getValue()
	{
	    return this.reader.getValue();
	}
	
	public int getValueAsInt()
	{
		return NumberFormat2.parseLegacyInt(this.reader.getValue());
	}
	
	public double getValueAsDouble()
	{
		return NumberFormat2.parseDoubleOrZero(this.reader.getValue());
	}
	
	public boolean getValueAsBoolean()
	{
	    return XmlStreamReader.isTrue(this.getValue());
	}
	
	public int getValueAsUnsignedInt()
	{
		long temp = NumberFormat2.parseTrimmedLong(this.reader.getValue());
		temp &= 0xFFFFFFFFL;
		return ((int)temp);
	}
	
	public String getRawText()
	{
		return this.reader.getNamespaceUri();
	}
	
	public void close()
	{
		this.reader.close();
	}
	
	private boolean isEmptyElement()
	{
		return this.reader.isEmptyElement();
	}
}
