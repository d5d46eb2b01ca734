package com.zaldavan.style;

import imaging.DateTimeValue;

/**
 * Writes the tracked insertion and deletion of a run as ins and del elements around its HTML, with
 * the author as cite and the date as datetime, as InsDelTracker reads them back.
 */
class RevisionWriter
{
	private HtmlWriter context;

	RevisionWriter(HtmlWriter context)
	{
		this.context = context;
	}

	/** Opens ins, then del, for the revisions that the run carries. */
	void writeChanges(BorderProperties props) throws Exception
	{
		startEdit("ins", props.getFirst());
		startEdit("del", props.getLast());
	}

	/** Closes what writeChanges opened for the same run, in reverse order. */
	void writeRunEnd(BorderProperties props) throws Exception
	{
		// The deletion was opened last, so it closes first. The null checks match startEdit, which
		// opens nothing for a null mark.
		if (props.getLast() != null)
			context.getOutput().endElement();
		if (props.getFirst() != null)
			context.getOutput().endElement();
	}

	private void startEdit(String name, IndexedClone edit) throws Exception
	{
		if (edit == null)
			return;
		AbstractHtmlWriter output = context.getOutput();
		output.startElement(name);
		output.attribute("cite", edit.getAuthor());
		// MIN_VALUE stands for no date, so datetime is left out and only cite is written.
		if (!DateTimeValue.MIN_VALUE.equals(edit.getDate()))
			output.attribute("datetime", edit.getDate().toIsoString());
	}
}
