package com.zaldavan.style;

/**
 * A run: text that shares one set of run properties (node type 21).
 */
public class TextElement2 extends BaseLayoutEntity
{
	private String text;

	public TextElement2(Document2 document)
	{
		this(document, "");
	}

	public TextElement2(Document2 document, String text)
	{
		this(document, text, new BorderProperties());
	}

	TextElement2(Document2 document, String text, BorderProperties properties)
	{
		super(document, properties);
		setText(text);
	}

	@Override
	public int getNodeType()
	{
		return 21;
	}

	@Override
	public boolean accept(ElementVisitor visitor) throws Exception
	{
		return finish(visitor.visit(this));
	}

	public String getText()
	{
		return text;
	}

	/**
	 * A null text is refused; an empty one is allowed.
	 */
	public void setText(String value)
	{
		if (value == null)
			throw new IllegalArgumentException("value");
		this.text = value;
	}

	@Override
	public String getTextContent()
	{
		return text;
	}
}
