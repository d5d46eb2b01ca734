package com.zaldavan.style;

/**
 * A custom XML attribute kept on an element: its name, namespace URI and value.
 */
public class XmlAttribute
{
	private final String name;
	private final String namespace;
	private final String value;

	XmlAttribute(String name, String namespace, String value)
	{
		this.name = name;
		this.namespace = namespace;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * The fields are final, so the copy differs from the original only in identity.
	 */
	XmlAttribute copy()
	{
		return new XmlAttribute(name, namespace, value);
	}
}
