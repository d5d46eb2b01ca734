/*
 * Bundles the document, renderer, entry table and optional object-to-int map handed to drawing
 * code, and routes warnings through log. The four-argument constructor leaves map null.
 */
package com.zaldavan.style;

import imaging.ObjectToIntMap;

class DrawingContext2
{
	Document2 document;
	BlipList renderer;
	EntryTable entries;
	ObjectToIntMap map;
	private ChangeListener listener;

	DrawingContext2(Document2 document, BlipList renderer, EntryTable entries, ChangeListener listener)
	{
		this.document = document;
		this.renderer = renderer;
		this.entries = entries;
		this.listener = listener;
	}

	DrawingContext2(Document2 document, BlipList renderer, EntryTable entries, ObjectToIntMap map, ChangeListener listener)
	{
		this.document = document;
		this.renderer = renderer;
		this.entries = entries;
		this.map = map;
		this.listener = listener;
	}

	/**
	 * Reports the message under WarningSource.DOC to the stored listener with no format arguments.
	 */
	void log(String message)
	{
		ReportLogger.addTypedMessage(listener, WarningSource.DOC, message, new Object[0]);
	}
}
