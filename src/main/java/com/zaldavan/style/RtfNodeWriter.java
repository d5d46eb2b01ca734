package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Writes the document tree as RTF body text: sections with their headers and footers, paragraphs
 * and their runs, tables row by row (nested tables as \nesttableprops rows), fields, bookmarks and
 * shapes. The property groups come from the writers that the context and this class hold.
 */
class RtfNodeWriter extends ElementVisitor {
	private static final String[] HEADER_FOOTER_WORDS = { "\\headerl", "\\headerr", "\\footerl", "\\footerr",
		"\\headerf", "\\footerf" };

	private RtfWriterContext context;
	private RtfSectionWriter sectionWriter;
	private RowWriter rowWriter;
	private ShapeWriter3 shapeWriter;
	private boolean firstSection = true;
	private int shapeDepth;
	private int headerFooterDepth;
	/** One entry per open field: whether its separator was written. */
	private ArrayList openFields = new ArrayList();

	RtfNodeWriter(RtfWriterContext context) throws Exception {
		this.context = context;
		this.sectionWriter = new RtfSectionWriter(context);
		this.rowWriter = new RowWriter(context);
		this.shapeWriter = new ShapeWriter3(context);
	}

	private RtfTokenWriter out() {
		return context.getTokenWriter();
	}

	boolean isInShape() {
		return shapeDepth > 0;
	}

	boolean isInField() {
		return !openFields.isEmpty();
	}

	boolean isInHeaderFooter() {
		return headerFooterDepth > 0;
	}

	@Override
	public int visit(ElementWrapper section) throws Exception {
		if (!firstSection)
			out().writeControlWord("\\sect");
		firstSection = false;
		sectionWriter.write(section.getProperties());
		return 0;
	}

	@Override
	public int visit(CellRange headerFooter) throws Exception {
		out().openGroupWithWord(HEADER_FOOTER_WORDS[headerFooter.getBorderStyle()]);
		headerFooterDepth++;
		return 0;
	}

	@Override
	public int leave(CellRange headerFooter) throws Exception {
		headerFooterDepth--;
		out().endGroup();
		return 0;
	}

	@Override
	public int visit(Document3 paragraph) throws Exception {
		startFrame(paragraph);
		return 0;
	}

	@Override
	public int leave(Document3 paragraph) throws Exception {
		endFrame(paragraph);
		return 0;
	}

	/**
	 * Opens a paragraph: \pard, the table level it stands at, then its properties.
	 */
	void startFrame(Document3 paragraph) throws Exception {
		rowWriter.flushPendingRow();
		out().writeControlWord("\\pard");
		if (rowWriter.depth() > 0) {
			out().writeControlWord("\\intbl");
			out().writeControlWithValue("\\itap", rowWriter.depth());
		}
		context.getParagraphStyleWriter().writeParagraph(paragraph.getParagraphFormat(), true, false);
	}

	/**
	 * Closes a paragraph with its mark's run properties. The last paragraph of a cell is closed by
	 * the cell mark instead of \par.
	 */
	void endFrame(Document3 paragraph) throws Exception {
		if (paragraph.isEndOfCell())
			return;
		out().writeOpenBrace();
		context.getRunPropertyWriter().writeRun(paragraph.getBreakFont());
		out().writeControlWord("\\par");
		out().writeCloseBrace();
	}

	@Override
	public int visit(TextElement2 run) throws Exception {
		out().writeOpenBrace();
		context.getRunPropertyWriter().writeRun(run.getAttributes());
		out().writeEscaped(run.getText());
		out().writeCloseBrace();
		context.setFontName(null);
		return 0;
	}

	/**
	 * A footnote or endnote: its reference mark where it stands (\chftn, or its custom mark), then
	 * its text in the \footnote group that follows the mark (\ftnalt for an endnote).
	 */
	@Override
	public int visit(ListItem3 note) throws Exception {
		out().writeOpenBrace();
		context.getRunPropertyWriter().writeRun(note.getAttributes());
		if (note.getCustomMark() != null && note.getCustomMark().length() > 0)
			out().writeEscaped(note.getCustomMark());
		else
			out().writeControlWord("\\chftn");
		out().openGroupWithWord("\\footnote");
		if (note.getType() == FootnoteType.ENDNOTE)
			out().writeControlWord("\\ftnalt");
		return 0;
	}

	@Override
	public int leave(ListItem3 note) throws Exception {
		out().endGroup();
		out().writeCloseBrace();
		return 0;
	}

	/**
	 * A comment: its initials and author, the annotation mark where it stands (\chatn), then its
	 * text in the \annotation group, which \atnref ties to the range marks of the same id.
	 */
	@Override
	public int visit(FieldNode comment) throws Exception {
		out().writeOpenBrace();
		context.getRunPropertyWriter().writeRun(comment.getAttributes());
		out().writeGroupText("\\*\\atnid", comment.getInitials());
		out().writeGroupText("\\*\\atnauthor", comment.getAuthor());
		out().writeControlWord("\\chatn");
		out().openGroupWithWord("\\*\\annotation");
		out().writeGroupText("\\*\\atnref", Integer.toString(comment.getRevision()));
		return 0;
	}

	@Override
	public int leave(FieldNode comment) throws Exception {
		out().endGroup();
		out().writeCloseBrace();
		return 0;
	}

	@Override
	public int visit(IndexedNode commentRangeStart) throws Exception {
		out().writeGroupText("\\*\\atrfstart", Integer.toString(commentRangeStart.getLevel()));
		return 0;
	}

	@Override
	public int visit(NumberingRefElement commentRangeEnd) throws Exception {
		out().writeGroupText("\\*\\atrfend", Integer.toString(commentRangeEnd.getValue()));
		return 0;
	}

	@Override
	public int visit(ContentItem content) throws Exception {
		writeContent(content);
		return 0;
	}

	/**
	 * A special character: the note reference and separator characters as their control words,
	 * anything else as text.
	 */
	void writeContent(ContentItem content) throws Exception {
		String text = content.getText();
		if ("\u0002".equals(text))
			out().writeControlWord("\\chftn");
		else if ("\u0003".equals(text))
			out().writeControlWord("\\chftnsep");
		else if ("\u0004".equals(text))
			out().writeControlWord("\\chftnsepc");
		else
			out().writeEscaped(text);
	}

	@Override
	public int visit(CellField start) throws Exception {
		context.getFieldWriter().writeFieldFlags(start.isLocked(), start.isEnabled());
		openFields.add(Boolean.FALSE);
		return 0;
	}

	@Override
	public int visit(NestedField separator) throws Exception {
		if (openFields.isEmpty() || ((Boolean)openFields.get(openFields.size() - 1)).booleanValue())
			return 0;
		context.getFieldWriter().writeFieldSeparator();
		openFields.set(openFields.size() - 1, Boolean.TRUE);
		return 0;
	}

	@Override
	public int visit(Drawable end) throws Exception {
		if (openFields.isEmpty())
			return 0;
		// A field without a separator still gets its (empty) result group.
		boolean separated = ((Boolean)openFields.remove(openFields.size() - 1)).booleanValue();
		context.getFieldWriter().writeFieldEnd(separated);
		return 0;
	}

	@Override
	public int visit(NamedNode bookmarkStart) throws Exception {
		out().writeGroupText("\\*\\bkmkstart", bookmarkStart.getName());
		return 0;
	}

	@Override
	public int visit(BookmarkEnd bookmarkEnd) throws Exception {
		out().writeGroupText("\\*\\bkmkend", bookmarkEnd.getName());
		return 0;
	}

	@Override
	public int visit(Block2 table) throws Exception {
		rowWriter.startRow(table);
		return 0;
	}

	@Override
	public int leave(Block2 table) throws Exception {
		rowWriter.endRow();
		return 0;
	}

	@Override
	public int visit(FieldNode3 row) throws Exception {
		rowWriter.writeRow(row);
		return 0;
	}

	/**
	 * A top-level row ends with its properties repeated and \row; a nested row writes its
	 * properties in \*\nesttableprops, closed by \nestrow.
	 */
	@Override
	public int leave(FieldNode3 row) throws Exception {
		if (rowWriter.isNested()) {
			out().openGroupWithWord("\\*\\nesttableprops");
			rowWriter.writeRowItem(row);
			out().writeControlWord("\\nestrow");
			out().endGroup();
		} else {
			rowWriter.writeRowItem(row);
			out().writeControlWord("\\row");
		}
		return 0;
	}

	@Override
	public int leave(StyledNode cell) throws Exception {
		out().writeControlWord(rowWriter.isNested() ? "\\nestcell" : "\\cell");
		return 0;
	}

	@Override
	public int visit(Block shape) throws Exception {
		shapeWriter.writeShape(shape);
		shapeDepth++;
		return 0;
	}

	@Override
	public int leave(Block shape) throws Exception {
		shapeDepth--;
		shapeWriter.writeShapeBody(shape);
		return 0;
	}
}
