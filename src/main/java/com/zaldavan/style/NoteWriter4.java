/*
 * Writes a footnotes or endnotes part for one note type, 0 for footnotes and 1 for endnotes. The
 * constructor creates the part and opens its root element, and finish closes it. Each note is
 * written by calling writeNote, then writing its content through the context, then calling
 * allocateId. allocateId closes the element, restores the previous writer and returns the id used.
 * writeNoteProps writes the footnotePr or endnotePr block and, when asked, the separator notes.
 */
package com.zaldavan.style;

class NoteWriter4
	{
	private int type;
	private DmlContext context;
	private DmlWriter part;
	/**
	 * The id written on the open note; it starts at 0 and advances only when allocateId closes a
	 * note.
	 */
	private int nextId;
	
	NoteWriter4(int type, DmlContext context) throws Exception
		{
		this.type = type;
		this.context = context;
		String partName;
		String contentType;
		String relationshipType;
		String rootElement;
		switch (type)
			{
			case 0:
				partName = "footnotes.xml";
				contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml";
				relationshipType = context.getRelationshipTypes().getFootnotesPath();
				rootElement = "w:footnotes";
				break;
			case 1:
				partName = "endnotes.xml";
				contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml";
				relationshipType = context.getRelationshipTypes().getEndnotesPath();
				rootElement = "w:endnotes";
				break;
			default:
				throw new IllegalStateException("Unknown footnote type.");
			}
		this.part = this.context.createPart(partName, contentType, relationshipType);
		this.part.startDocument(rootElement);
		}
	void finish()
		{
		this.part.writeEndDocument();
		}
	void writeNote(int noteType)
		{
		this.part.writeStartElement(this.isEndnote() ? "w:endnote" : "w:footnote");
		// w:type is left out when the formatted type is "normal".
		this.part.writeStringIfChanged("w:type", NumberingValues.formatNoteType(noteType, this.isEndnote()),
			"normal");
		this.part.writeAttribute("w:id", this.nextId);
		// While this writer is pushed, content written by the context goes into this note, until
		// allocateId pops it; writeNote and allocateId must be called in pairs.
		this.context.pushWriter(this.part);
		}
	int allocateId()
		{
		this.part.writeEndElement();
		this.context.popWriter();
		// Returns the id already written on the element and then advances it. Example: the first
		// note gets 0 and the next gets 1.
		return this.nextId++;
		}
	void writeNoteProps(PropertyCollection props, boolean writeDefaults) throws Exception
		{
		// endnote property keys lie 100 above the footnote ones
		int offset = this.isEndnote() ? 100 : 0;
		// Example: for endnotes the position key is 2600, restart 2610, start 2620 and format
		// 2630.
		Object pos = props.getObject(2500 + offset);
		Object numFmt = props.getObject(2530 + offset);
		Object numStart = props.getObject(2520 + offset);
		Object numRestart = props.getObject(2510 + offset);
		// With no property set and writeDefaults false, not even an empty properties element is
		// written.
		if (pos == null && numFmt == null && numStart == null && numRestart == null && !writeDefaults)
			{
			return;
			}
		DmlWriter writer = this.context.getWriter();
		writer.writeStartElement(this.isEndnote() ? "w:endnotePr" : "w:footnotePr");
		if (pos != null)
			{
			writer.writeString("w:pos",
				NumberFormatParser.formatNotePosition((((Integer)pos).intValue()), true));
			}
		if (numFmt != null)
			{
			writer.writeString("w:numFmt", NumberingValues.formatNumFormat((((Integer)numFmt).intValue())));
			}
		if (numStart != null)
			{
			// A numStart of 1 is left out.
			writer.writeIntIfChanged("w:numStart", (((Integer)numStart).intValue()), 1);
			}
		if (numRestart != null)
			{
			writer.writeString("w:numRestart",
				NumberFormatParser.formatSectionType((((Integer)numRestart).intValue()), true));
			}
		if (writeDefaults)
			{
			// Separator types come in threes: 0 to 2 for footnotes and 3 to 5 for endnotes.
			// writeSeparator skips any the document lacks.
			this.writeSeparator(this.isEndnote() ? 3 : 0);
			this.writeSeparator(this.isEndnote() ? 4 : 1);
			this.writeSeparator(this.isEndnote() ? 5 : 2);
			}
		writer.writeEndElement();
		}
	private void writeSeparator(int noteType) throws Exception
		{
		RangeElementFilter container = this.context.getDocument().getNoteSeparators().getSeparator(noteType);
		if (container == null)
			{
			return;
			}
		// The separator goes into the notes part. After allocateId pops back to the context's
		// writer, the returned id is referenced inside the properties element that is still open.
		this.writeNote(noteType);
		this.context.writeContent(container);
		int id = this.allocateId();
		this.context.writeNoteReference(this.isEndnote() ? "w:endnote" : "w:footnote", id);
		}
	private boolean isEndnote()
		{
		return this.type == 1;
		}
	}
