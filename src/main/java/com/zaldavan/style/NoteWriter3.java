/*
 * Writes footnote or endnote references in body text and, later, the collected note bodies.
 * writeNoteRef writes a reference anchor and a numbered link and queues a NoteEntry. writeNotes
 * then writes a separator rule and one div per queued note. closeNote adds the back link for the
 * note most recently started by writeNotes. noteIndex is read by all the id helpers and ties each
 * reference to its note; while writeNotes runs, saveParent and restoreParent move a note's leading
 * custom-mark run.
 */
package com.zaldavan.style;

import imaging.Conversions;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

class NoteWriter3
{
	private HtmlWriter page;
	private LinkWriterBase footnoteWriter;
	private StyleScope writer;
	private TextRunWriter2 fontsBuilder;

	/**
	 * Written only as a style value in writeNotes; the id prefixes come from each note's own type.
	 */
	private int noteKind;
	private FootnoteSettings numbering;
	private int startNumber;
	/**
	 * Starts at 1 and rises after each reference, so the first note gets "_ftnref1" and "_ftn1".
	 */
	private int noteIndex;
	/**
	 * Counts notes whose isCustomMarkEnabled is true; its current value is used to format their
	 * labels.
	 */
	private int autoNoteCount;
	private boolean emitNoteStyles;
	/**
	 * Queued in reference order and cleared after writeNotes writes them.
	 */
	private ArrayList pendingNotes;
	/**
	 * True only while writeNotes runs, so references met inside note bodies go to saveParent
	 * instead of creating new notes.
	 */
	private boolean inSeparator;
	private NoteEntry currentNote;
	private boolean noteOpen;
	private TextElement2 savedParent;

	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------

	private NoteWriter3(HtmlWriter page,
							 LinkWriterBase footnoteWriter,
							 StyleScope writer,
							 TextRunWriter2 fontsBuilder,
							 int noteKind, FootnoteSettings numbering, int startNumber, int autoNoteCount, boolean emitNoteStyles)
	{
		this.page = page;
		this.footnoteWriter = footnoteWriter;
		this.writer = writer;
		this.fontsBuilder = fontsBuilder;
		this.noteKind = noteKind;
		this.numbering = numbering;
		this.startNumber = startNumber;
		this.noteIndex = 1;
		this.autoNoteCount = autoNoteCount;
		this.emitNoteStyles = emitNoteStyles;
		this.pendingNotes = new ArrayList();
	}

	static NoteWriter3 forFootnotes(Document2 document,
														  HtmlWriter page,
														  LinkWriterBase footnoteWriter,
														  StyleScope writer,
														  TextRunWriter2 fontsBuilder,
														  int startNumber, int autoNoteCount, boolean emitNoteStyles)
	{
		// Kind 0 pairs with the document's footnote settings; forEndnotes uses kind 1 with endnote
		// settings.
		return new NoteWriter3(
			page,
			footnoteWriter,
			writer,
			fontsBuilder,
			0,
			document.getFootnoteSettings(),
			startNumber,
			autoNoteCount,
			emitNoteStyles);
	}

	static NoteWriter3 forEndnotes(Document2 document,
														 HtmlWriter page,
														 LinkWriterBase footnoteWriter,
														 StyleScope writer,
														 TextRunWriter2 fontsBuilder,
														 int startNumber, int autoNoteCount, boolean emitNoteStyles)
	{
		return new NoteWriter3(
			page,
			footnoteWriter,
			writer,
			fontsBuilder,
			1,
			document.getEndnoteSettings(),
			startNumber,
			autoNoteCount,
			emitNoteStyles);
	}

	// ---------------------------------------------------------------
	//
	//		Entry point
	//
	// ---------------------------------------------------------------

	/**
	 * Writes all footnotes/endnotes to the HTML
	 */
	void writeNotes() throws Exception
	{
		inSeparator = true;

		// With nothing queued, no rule or divs are written.
		if (pendingNotes.size() != 0)
		{
			page.getOutput().startElement("hr");
			StyleDeclaration style = new StyleDeclaration();

			style.putPercentage("width", 33.0);
			style.putLength("height", 1.0, 6);
			style.putKeyword("text-align", "left");

			if (emitNoteStyles)
			{
				// The start-number property takes its value from getColumns on the settings.
				style.putNumber("-aw-footnote-type", noteKind);
				style.putNumber("-aw-footnote-numberstyle", numbering.getNumberFormat());
				style.putNumber("-aw-footnote-startnumber", numbering.getColumns());
			}

			page.getOutput().attribute("style", style.toCss(true));
			page.getOutput().endElement("hr");

			for (Iterator i = pendingNotes.iterator(); i.hasNext();)
			{
				NoteEntry note = (NoteEntry) i.next();

				// Set before writeNode so that a closeNote call during the note's content can
				// write that note's back link.
				currentNote = note;
				noteOpen = true;

				page.getOutput().startElement("div");
				page.getOutput().attribute("id", note.getAnchorId());

				if (emitNoteStyles)
				{
					StyleDeclaration noteStyle = new StyleDeclaration();

					noteStyle.putNumber(
						"-aw-footnote-isauto",
						Conversions.toInt(Boolean.valueOf(note.getNote().isCustomMarkEnabled())));

					page.getOutput().attribute("style", noteStyle.toCss(true));
				}

				page.writeNode(note.getNote());
				page.getOutput().endElement();
			}

			// Clearing the queue means a second call writes nothing until new references arrive.
			pendingNotes.clear();
		}

		inSeparator = false;
	}

	// ---------------------------------------------------------------
	// Note writing
	//
	// ---------------------------------------------------------------

	int writeNoteRef(ListItem3 note) throws Exception
	{
		// Returns 0 inside writeNotes and 1 after writing a reference and link. The anchor id, for
		// example "_ftnref1", is the target of the note's back link.
		if (inSeparator)
			return saveParent(note);

		writer.emitBoth(noteRefId(note.getType()), 20);
		return writeNoteEntry(note);
	}

	/**
	 * Reinserts the run saved while the notes were written, while
	 * the notes are currently being written
	 */
	int restoreParent(ListItem3 note)
	{
		// Restores at most once per save, because savedParent is cleared; outside writeNotes it
		// does nothing.
		if (inSeparator && savedParent != null)
		{
			note.getFirstChild().insertBefore(savedParent, note.getFirstChild().getFirstRun());
			savedParent = null;
		}

		return 0;
	}

	/**
	 * Saves and closes the current run when its key matches the custom mark
	 * of a note without an automatic mark
	 */
	private int saveParent(ListItem3 note)
	{
		// Removes the first run only when its text equals the custom mark exactly, for example
		// "*". Only one run is held, so a second save replaces the first.
		if (!note.isCustomMarkEnabled())
		{
			Document3 frame = note.getFirstChild();

			if (frame.getFirstRun() != null
				&& StringUtils2.equals(frame.getFirstRun().getText(), note.getCustomMark()))
			{
				savedParent = frame.getFirstRun();
				frame.getFirstRun().remove();
			}
		}

		return 0;
	}

	private int writeNoteEntry(ListItem3 note) throws Exception
	{
		// The label and all three ids use noteIndex and autoNoteCount before they are incremented
		// below, so the href "#_ftn1" matches div id "_ftn1" and back link "#_ftnref1" matches
		// anchor "_ftnref1".
		String label = formatNoteLabel(note);
		NoteEntry entry = new NoteEntry(
			label,
			noteAnchorId(note.getType()),
			noteBackRef(note.getType()),
			note);

		ListUtils.addAndGetIndex(pendingNotes, entry);

		footnoteWriter.begin(noteHref(note.getType()), "", true, null);
		fontsBuilder.writeRunText(note.getCursor(), label, 3, true, 0);
		footnoteWriter.end();

		noteIndex++;
		if (note.isCustomMarkEnabled())
			autoNoteCount++;

		return 1;
	}

	void closeNote() throws Exception
	{
		// noteOpen is reset after one back link, so repeated calls for the same note write nothing
		// more.
		if (noteOpen)
		{
			footnoteWriter.begin(currentNote.getBackRefId(), "", true, null);
			fontsBuilder.writeRunText(
				currentNote.getNote().getCursor(),
				currentNote.getLabel(), 3, true, 0);
			footnoteWriter.end();
			noteOpen = false;
		}
	}

	private String formatNoteLabel(ListItem3 note)
	{
		// Notes with isCustomMarkEnabled take a label from ColumnLetters using autoNoteCount and
		// startNumber; the others show their custom mark, so mark "*" becomes "[*]".
		if (note.isCustomMarkEnabled())
		{
			String label = ColumnLetters.format(autoNoteCount, startNumber, true);
			return StringUtils2.format("[{0}]", new Object[]{label});
		}
		else
			return StringUtils2.format("[{0}]", new Object[]{note.getCustomMark()});
	}

	// ---------------------------------------------------------------
	// Identifiers
	// ---------------------------------------------------------------

	private String noteRefId(int kind)
	{
		// Kind 0 gives the footnote prefix and any other kind the endnote one; endnote 3 gives
		// "_ednref3".
		String s = kind == 0 ? "_ftnref" : "_ednref";
		return StringUtils2.concatObjects(new Object[]{s, Integer.valueOf(noteIndex)});
	}

	private String noteHref(int kind)
	{
		String s = kind == 0 ? "#_ftn" : "#_edn";
		return StringUtils2.concatObjects(new Object[]{s, Integer.valueOf(noteIndex)});
	}

	private String noteAnchorId(int kind)
	{
		String s = kind == 0 ? "_ftn" : "_edn";
		return StringUtils2.concatObjects(new Object[]{s, Integer.valueOf(noteIndex)});
	}

	private String noteBackRef(int kind)
	{
		String s = kind == 0 ? "#_ftnref" : "#_ednref";
		return StringUtils2.concatObjects(new Object[]{s, Integer.valueOf(noteIndex)});
	}
}
