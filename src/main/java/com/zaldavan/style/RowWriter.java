package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.IntStack;

/**
 * Writes table rows.
 */
class RowWriter {
	private RtfWriterContext context;

	private RowPropertyWriter rowPropertyWriter;
	private RtfCellPropertiesHandler cellWriter;
	private ByteBuffer2 buffer;
	private RtfWriter outputStream;

	/**
	 * Holds one first-row height per open table; its size is the nesting depth.
	 */
	private IntStack indentTracker = new IntStack();
	private int rowIndex;

	// Inner row saved state
	private FieldNode3 currentRow;
	private int savedRowIndex;
	private boolean pendingRow;

	/**
	 * Constructs the <code>RowWriter</code>.
	 * 
	 * @param context
	 *            the RTF creation context
	 * @exception Exception
	 *                on an error
	 */
	RowWriter(RtfWriterContext context) throws Exception {
		this.context = context;

		rowPropertyWriter = new RowPropertyWriter(this.context);
		cellWriter = new RtfCellPropertiesHandler(this.context);
		buffer = new ByteBuffer2();
		outputStream = new BufferedTextSink(buffer);
	}

	/**
	 * Writes the row meta information for this cell.
	 * 
	 * @param node
	 *            the cell node
	 * @exception Exception
	 *                on an error
	 */
	void writeRow(FieldNode3 node) throws Exception {
		// Nested rows are written elsewhere.
		if (isNested())
			return;

		// This row is not nested, so it is written immediately.
		currentRow = node;
		// endRow restores this index when a nested table closes.
		savedRowIndex = rowIndex;
		beginRowOutput();
	}

	/**
	 * Writes the row meta information for this nested cell.
	 * 
	 * @param node
	 *            the cell node
	 * @exception Exception
	 *                on an error
	 */
	void writeRowItem(FieldNode3 node) throws Exception {
		// Nested rows write their header here.
		if (isNested()) {
			// Nested headers are written straight to the current output, without the buffer.
			writeRowHeader(node);
		} else if (!context.getOptions().isExportCompactSize()) {
			// Close this row.
			endRowOutput();
		}

		// Advance the row index.
		rowIndex++;
	}

	/**
	 * Completes the row.
	 * 
	 * @exception Exception
	 *                on an error
	 */
	void flushPendingRow() throws Exception {
		if (pendingRow) {
			endRowOutput();
			pendingRow = false;
		}
	}

	/**
	 * Starts the row.
	 * 
	 * @param paragraph
	 *            the paragraph information
	 */
	void startRow(Block2 paragraph) {
		indentTracker.push(paragraph.getFirstRowHeight());
		rowIndex = 0;
		pendingRow = false;
	}

	/**
	 * Ends the row.
	 */
	void endRow() {
		indentTracker.pop();
		rowIndex = savedRowIndex;
		// Only a return to depth 1 leaves a pending row, which flushPendingRow closes by writing
		// the buffered header again.
		pendingRow = depth() == 1;
	}

	/**
	 * Writes the row header into the buffer and then to the output.
	 * 
	 * @exception Exception
	 *                on an error
	 */
	private void beginRowOutput() throws Exception {
		// The buffer keeps this header after it is copied out, so endRowOutput can write it again.
		buffer.setLength(0);
		buffer.setPosition(0);

		// Flushing before the switch keeps earlier text out of the buffer.
		writer().flush();

		RtfWriter previous = writer().getOutput();
		writer().setOutput(outputStream);

		writeRowHeader(currentRow);

		// Flushing before the restore puts the whole header into the buffer.
		writer().flush();

		writer().setOutput(previous);
		writer().getOutput().writeRaw(buffer);
	}

	/**
	 * Writes the buffered row header to the output.
	 * 
	 * @exception Exception
	 *                on an error
	 */
	private void endRowOutput() throws Exception {
		writer().flush();
		writer().getOutput().writeRaw(buffer);
	}

	/**
	 * Writes a row header.
	 * 
	 * @param node
	 *            the cell node
	 * @exception Exception
	 *                on an error
	 */
	private void writeRowHeader(FieldNode3 node) throws Exception {
		writer().writeControlWord("\\trowd");
		// \irow and \irowband both take rowIndex.
		writer().writeControlWithValue("\\irow", rowIndex);
		writer().writeControlWithValue("\\irowband", rowIndex);
		writer().writeFlag("\\lastrow", node.isLastRow());

		TableStyle format = node.getProperties();

		rowPropertyWriter.writeRowProperties(format);

		// Each \cellx is a cumulative right edge, e.g. origin 100 with widths 2000 and 1500 gives
		// 2100 and 3600.
		int origin = indentTracker.peek() + format.getColumnIndex();
		writer().writeControlWithValue("\\trleft", origin);

		// Cells are walked from getFirstCell along getNext.
		for (StyledNode cell = node.getFirstCell(); cell != null; cell = cell.getNext()) {
			cellWriter.writeCellProperties(cell);

			origin += cell.getProperties().getTimeout();
			writer().writeControlWithValue("\\cellx", origin);
		}
	}

	/**
	 * Tests whether this table is nested (inside another table).
	 * 
	 * @return true if nested
	 */
	boolean isNested() {
		return depth() > 1;
	}

	/**
	 * Gets the table depth.
	 * 
	 * @return the depth
	 */
	int depth() {
		return indentTracker.size();
	}

	/**
	 * Gets the RTF writer.
	 * 
	 * @return <code>RtfTokenWriter</code>
	 */
	private RtfTokenWriter writer() {
		return context.getTokenWriter();
	}
}
