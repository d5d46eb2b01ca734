package com.zaldavan.style;

import imaging.ArgbColor;
import java.util.ArrayList;

/**
 * State of one RTF save, shared by its writers: the token stream over the export's output, the
 * document, and the tables that the header lists and the body refers to by index (fonts, colours,
 * authors, rsids, editors, linked files).
 */
class RtfWriterContext {
	private ImageOptions exportState;
	private RtfTokenWriter tokenWriter;
	/**
	 * These tables grow while the body is written. RtfSaver writes the header only afterwards, so
	 * they are complete by then.
	 */
	private RtfColorList colors = new RtfColorList(true);
	private AuthorList2 authors = new AuthorList2(true);
	private RsidTable rsids = new RsidTable();
	private StringTable stringTable = new StringTable();
	private ArrayList fileNames = new ArrayList();
	private String fontName;
	private RtfRunWriter runPropertyWriter;
	private ParagraphWriter paragraphStyleWriter;
	private FormFieldWriter2 fieldWriter;
	private RtfNodeWriter nodeWriter;

	RtfWriterContext(ImageOptions exportState) throws Exception {
		this.exportState = exportState;
		// Line breaks are written, so the output stays readable.
		this.tokenWriter = new RtfTokenWriter(new BufferedTextSink(exportState.stream), true);
		this.runPropertyWriter = new RtfRunWriter(this);
		this.paragraphStyleWriter = new ParagraphWriter(this);
		this.fieldWriter = new FormFieldWriter2(this);
		this.nodeWriter = new RtfNodeWriter(this);
	}

	RtfTokenWriter getTokenWriter() {
		return tokenWriter;
	}

	ImageOptions getExportState() {
		return exportState;
	}

	Context getDocument() {
		return exportState.owner;
	}

	RtfSaveOptions getOptions() {
		// The cast holds only when the export was started with RtfSaveOptions. Any other kind
		// throws ClassCastException.
		return (RtfSaveOptions) exportState.kind;
	}

	RtfColorList getColors() {
		return colors;
	}

	/**
	 * The colour is added to the colour table on first use.
	 */
	int getColorIndex(ArgbColor color) {
		return colors.getColorIndex(color);
	}

	/**
	 * Font numbers are positions in the document's font table; an unknown name is added to it.
	 * A themed font is resolved through the document's theme fonts.
	 */
	int getFontIndex(FontRef font) {
		return getFontIndex(FontRef.resolveName(font, getDocument().getLayout()));
	}

	int getFontIndex(String name) {
		return getDocument().getFontLookup().indexOfName(name);
	}

	String encodeFontName(String name) {
		return Integer.toString(getFontIndex(name));
	}

	/**
	 * Records the font of the run being written; null clears the previous run's font.
	 */
	void setFontName(String fontName) {
		// RtfNodeWriter passes null after each run, so a later run never inherits the previous
		// run's font.
		this.fontName = fontName;
	}

	AuthorList2 getAuthors() {
		return authors;
	}

	RsidTable getRsids() {
		return rsids;
	}

	/**
	 * The editors that protected ranges name, in the order of the \protusertbl.
	 */
	StringTable getStringTable() {
		return stringTable;
	}

	/**
	 * The linked files of the \filetbl.
	 */
	ArrayList getFileNames() {
		return fileNames;
	}

	int getFootnoteCount() {
		return countNotes(0);
	}

	int getEndnoteCount() {
		return countNotes(1);
	}

	private int countNotes(int type) {
		int count = 0;
		// Each call walks every type-20 node of the document again. Type 0 counts footnotes and 1
		// counts endnotes.
		for (ListItem3 note : (NodeList4<ListItem3>) getDocument().createRange(20, true)) {
			if (note.getType() == type)
				count++;
		}
		return count;
	}

	RtfRunWriter getRunPropertyWriter() {
		return runPropertyWriter;
	}

	ParagraphWriter getParagraphStyleWriter() {
		return paragraphStyleWriter;
	}

	FormFieldWriter2 getFieldWriter() {
		return fieldWriter;
	}

	RtfNodeWriter getNodeWriter() {
		return nodeWriter;
	}

	/**
	 * True while the text of a shape is written.
	 */
	boolean isTextBoxMode() {
		// Nested shapes count up and down, so this stays true until the outermost shape is left.
		return nodeWriter.isInShape();
	}

	/**
	 * Inside a field of the document, a linked picture is not wrapped in an INCLUDEPICTURE field of
	 * its own.
	 */
	boolean isPictureFieldSuppressed() {
		return nodeWriter.isInField();
	}

	boolean isInHeaderFooter() {
		return nodeWriter.isInHeaderFooter();
	}
}
