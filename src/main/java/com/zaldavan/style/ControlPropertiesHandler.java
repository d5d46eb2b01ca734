/*
 * Adapts a ParseContext to the ContentWriter2 callbacks that OmmlWriter drives while reading a
 * math element. The two static entry points wrap the current context in a handler and pass it to
 * OmmlWriter. The callbacks then open paragraph nodes, end them, read ctrlPr children into a
 * BorderProperties, and send other content back to the ordinary element readers. They all work
 * through one ParseContext and its XmlReader.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class ControlPropertiesHandler implements ContentWriter2
	{
	private static final AttributeIndex ctrlPrNames = new AttributeIndex(
		"del",
		"ins",
		"rPr",
		"annotation",
		"content");
	
	private ParseContext context;
	
	private ControlPropertiesHandler(ParseContext context)
		{
		this.context = context;
		}
	@Override
	public void beginObject(StyleProperties2 props)
		{
		this.getContext().advanceTo(new Paragraph(this.getContext().getRoot(), props));
		}
	@Override
	public void beginObjectWith(StyleProperties2 props, MathProps mathProps)
		{
		// mathProps has to be a BorderProperties, the type getCurrent hands out; any other
		// MathProps makes the cast throw ClassCastException.
		this.getContext().advanceTo(new Paragraph(this.getContext().getRoot(), props,
			(BorderProperties)mathProps));
		}
	@Override
	public void endAll()
		{
		this.getContext().endNode(33);
		}
	@Override
	public MathProps getCurrent()
		{
		return new BorderProperties();
		}
	@Override
	public void flushBuffer() throws Exception
		{
		// Compact contexts route nested content through ContentReader2's dispatch; all others go
		// through ElementReader.
		if (this.getContext().isCompact())
			{
			ContentReader2.readElement(this.getContext());
			}
		else
			{
			ElementReader.readElement(this.getContext());
			}
		}
	@Override
	public void writeElement(MathProps mathProps) throws Exception
		{
		// del and ins share one handler, with true meaning del. rPr is parsed into the passed
		// properties. annotation and content get no explicit skip, and any other child is skipped.
		while (this.getOutput().seekElement("ctrlPr"))
			{
			switch (ctrlPrNames.indexOf(this.getOutput().getName()))
				{
				case 0:
					RevisionHandler.readInsOrDel(this.getContext(), (BorderProperties)mathProps, true);
					break;
				case 1:
					RevisionHandler.readInsOrDel(this.getContext(), (BorderProperties)mathProps, false);
					break;
				case 2:
					LevelTextReader.parseRunProperties(this.getContext(), (BorderProperties)mathProps);
					break;
				case 3:
				case 4:
					break;
				default:
					this.getOutput().skipElement();
					break;
				}
			}
		}
	public ParseContext getContext()
		{
		return this.context;
		}
	@Override
	public XmlReader getOutput()
		{
		return this.context.getReader();
		}
	static void parseCtrlPr(ParseContext context) throws Exception
		{
		OmmlWriter.writeMathPara(new ControlPropertiesHandler(context));
		}
	static void writeCtrlPr(ParseContext context) throws Exception
		{
		OmmlWriter.writeOMath(new ControlPropertiesHandler(context));
		}
	}
