/*
 * Holds, without setters, one queued footnote or endnote for NoteWriter3: its printed label, the
 * id of its target div, the href back to its reference, and the note node.
 */
package com.zaldavan.style;

class NoteEntry
{
	private String label;
	private String anchorId;
	private String backRefId;
	private ListItem3 note;

	NoteEntry(String label, String anchorId, String backRefId, ListItem3 note)
	{
		this.label = label;
		this.anchorId = anchorId;
		this.backRefId = backRefId;
		this.note = note;
	}

	// ---------------------------------------------------------------
	// Properties
	// ---------------------------------------------------------------

	String getLabel()
	{
		return label;
	}

	String getAnchorId()
	{
		return anchorId;
	}

	String getBackRefId()
	{
		return backRefId;
	}

	ListItem3 getNote()
	{
		return note;
	}
}
