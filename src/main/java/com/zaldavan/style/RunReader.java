package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Reads a w:r: its rPr first, then each content child as a run (text, tab, breaks, hyphens, symbols), a
 * field character or a drawing, each with its own copy of the run properties and the revision
 * marks of the ins/del/moveFrom/moveTo that enclose it.
 */
class RunReader
{
	private static final AttributeIndex runNames = new AttributeIndex("rPr", "t", "delText", "instrText",
		"delInstrText", "tab", "br", "cr", "noBreakHyphen", "softHyphen", "fldChar", "drawing", "footnoteReference",
		"endnoteReference", "commentReference", "sym", "footnoteRef", "endnoteRef",
		"separator", "continuationSeparator", "annotationRef", "fldSimple");

	static void readRun(ParseContext context) throws Exception
	{
		XmlReader reader = context.getReader();
		BorderProperties props = new BorderProperties();
		while (reader.seekElement("r"))
		{
			if (runNames.indexOf(reader.getName()) == 0)
				LevelTextReader.parseRunProperties(context, props);
			else if (!readRunContent(context, props))
				reader.skipElement();
		}
	}

	/**
	 * Reads the run content element the reader is on with the given properties; false, with nothing
	 * read, for an element that is not run content.
	 */
	static boolean readRunContent(ParseContext context, BorderProperties props) throws Exception
	{
		XmlReader reader = context.getReader();
		switch (runNames.indexOf(reader.getName()))
		{
			case 1: // t
			case 2: // delText
			case 3: // instrText
			case 4: // delInstrText
				String text = reader.getText();
				if (text.length() > 0)
					addRun(context, text, props);
				return true;
			case 5: // tab
				addRun(context, "\t", props);
				return true;
			case 6: // br: page break, column break or line break, with the w:clear code (id 45) a line break resumes at
				String type = "";
				BorderProperties breakProps = (BorderProperties)props.copyAttributes();
				while (reader.hasAttributesExcludingXmlns())
				{
					if ("type".equals(reader.getName()))
						type = reader.getValue();
					else if ("clear".equals(reader.getName()))
						for (int code = 1; code < 4; code++)
							if (reader.getValue().equals(XmlValueMapper.formatClearType(code)))
								breakProps.setValue(45, code);
				}
				addRun(context, "page".equals(type) ? "\f" : "column".equals(type) ? "\u000e" : "\u000b", breakProps);
				return true;
			case 7: // cr
				addRun(context, "\u000b", props);
				return true;
			case 8: // noBreakHyphen
				addRun(context, "\u001e", props);
				return true;
			case 9: // softHyphen
				addRun(context, "\u001f", props);
				return true;
			case 10: // fldChar
				FieldReader.readFieldChars(context, runProperties(context, props));
				return true;
			case 11: // drawing
				if (!(context instanceof ReaderContext))
					return false;
				// The shape readers append the shape to the paragraph themselves (advanceTo/insertNode).
				new AnchorParser().parse((ReaderContext)context);
				return true;
			case 12: // footnoteReference
			case 13: // endnoteReference
			case 14: // commentReference
				if (!(context instanceof ReaderContext))
					return false;
				readReference(context, runNames.indexOf(reader.getName()) - 12, props);
				return true;
			case 15: // sym: the one symbol character, in the symbol's font
				BorderProperties symbolProps = (BorderProperties)props.copyAttributes();
				addRun(context, Character.toString(reader.readSymbolChar(symbolProps)), symbolProps);
				return true;
			case 16: // footnoteRef
			case 17: // endnoteRef: the note's own reference mark in its text
				context.insertNode(new ContentItem(context.getRoot(), '\u0002', runProperties(context, props)));
				return true;
			case 18: // separator: 0x03; continuationSeparator: 0x04; annotationRef (the comment's own reference mark): 0x05
			case 19:
			case 20:
				context.insertNode(new ContentItem(context.getRoot(), (char)(runNames.indexOf(reader.getName()) - 15), runProperties(context, props)));
				return true;
			case 21: // fldSimple: a paragraph child (ContentReader2/ElementReader offer it here); the field reads its content as DOCX or WordML
				FieldInstructionReader.insertField(context);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Places the note (kind 0 footnote, 1 endnote) or the comment (kind 2) that the reference's
	 * w:id names, read before the body (NoteCache, NewInstanceFactory.apply), with the reference
	 * run's properties; a reference to nothing adds nothing.
	 */
	private static void readReference(ParseContext context, int kind, BorderProperties props) throws Exception
	{
		String id = context.getReader().getAttributeValue("id", "");
		if (!imaging.Checks.hasText(id))
			return;
		int number = imaging.NumberFormat2.parseLegacyInt(id);
		BaseLayoutContainer target = kind == 2 ? (BaseLayoutContainer)context.lookupStyle(number) : context.createRange(kind, number);
		if (target == null)
			return;
		target.setAttributes(runProperties(context, props));
		context.insertNode(target);
	}

	private static void addRun(ParseContext context, String text, BorderProperties props) throws Exception
	{
		context.insertNode(new TextElement2(context.getRoot(), text, runProperties(context, props)));
	}

	private static BorderProperties runProperties(ParseContext context, BorderProperties props) throws Exception
	{
		BorderProperties runProps = (BorderProperties)props.copyAttributes();
		context.revisions.applyTo(runProps);
		return runProps;
	}
}
