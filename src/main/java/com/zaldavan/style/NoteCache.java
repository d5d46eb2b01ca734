/*
 * Loads footnotes and endnotes when it is built and keys them by numeric id, so later readers can
 * look a note up by type and id. Type 0 means footnotes and 1 means endnotes throughout. Ordinary
 * notes are read into ListItem3 nodes. Notes with a special type are read into RangeElementFilter
 * containers, which are stored as the root document's note separators under that type.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.DictStore;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class NoteCache
	{
	private ReaderContext owner;
	private DictStore endnotes = new DictStore();
	private DictStore footnotes = new DictStore();
	
	private static final AttributeIndex noteNames = new AttributeIndex("type", "id");
	
	NoteCache(ReaderContext owner) throws Exception
		{
		this.owner = owner;
		this.loadNotes(0);
		this.loadNotes(1);
		}
	ListItem3 getNote(int type, int id)
		{
		switch (type)
			{
			case 0:
				return (ListItem3)footnotes.get(id);
			case 1:
				return (ListItem3)endnotes.get(id);
			default:
				// Any type other than 0 or 1 throws.
				throw new IllegalStateException("Unknown footnote type.");
			}
		}
	private void loadNotes(int type) throws Exception
		{
		String partName;
		String elementName;
		DictStore notes;
		boolean isEndnote;
		switch (type)
			{
			case 0:
				partName = this.owner.getResourceCache().getFootnotesPath();
				elementName = "footnote";
				notes = this.footnotes;
				isEndnote = false;
				break;
			case 1:
				partName = this.owner.getResourceCache().getEndnotesPath();
				elementName = "endnote";
				notes = this.endnotes;
				isEndnote = true;
				break;
			default:
				throw new IllegalStateException("Unknown footnote type.");
			}
		// A missing notes part leaves that store empty.
		XmlReader xml = this.owner.resolveStoryPart(partName);
		if (xml == null)
			{
			return;
			}
		xml.hasNext();
		// The name of the element the reader is positioned on bounds the loop over note elements.
		String name = xml.getName();
		while (xml.seekElement(name))
			{
			if (StringUtils2.equals(xml.getName(), elementName))
				{
				int noteType = -1;
				String id = null;
				while (xml.hasAttributesExcludingXmlns())
					{
					switch (noteNames.indexOf(xml.getName()))
						{
						case 0:
							noteType = NumberingValues.parseNoteType(xml.getValue(), isEndnote);
							break;
						case 1:
							id = xml.getValue();
							break;
						}
					}
				// A note with no id or an empty id is not stored.
				if (!Checks.hasText(id))
					{
					continue;
					}
				// A note without a special type is an ordinary note; the others are separators.
				if (noteType == -1)
					{
					ListItem3 item = new ListItem3(this.owner.getRoot(), type);
					ContentReader.readNested(this.owner, item);
					// parseLegacyInt turns the id text into the key that getNote looks up.
					notes.put(NumberFormat2.parseLegacyInt(id), item);
					}
				else
					{
					RangeElementFilter container = new RangeElementFilter(this.owner.getRoot(), noteType);
					ContentReader.readNested(this.owner, container);
					this.owner.getRoot().getNoteSeparators().put(noteType, container);
					}
				}
			else
				{
				xml.skipElement();
				}
			}
		this.owner.getPartWriter();
		}
	}
