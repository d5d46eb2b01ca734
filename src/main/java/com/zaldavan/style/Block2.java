/*
 * Models a table whose child rows (FieldNode3) hold cells (StyledNode), and keeps all table-wide
 * formatting on the rows rather than on the table node. Table-level getters read from the first
 * row through getPropertyValue and fall back to TableStyle defaults when there are no rows.
 * Setters go through setFormatting, which writes the same key to every row and throws on an empty
 * table. Structural passes such as mergeCells, resolveCellBorders and the auto-fit helpers walk
 * rows and cells with getFirst/getNext and edit cell properties in place. The row collection and
 * the extra TableStyle are created lazily, and cloneNode drops the row cache so a copy builds its
 * own.
 */
package com.zaldavan.style;

import imaging.Units;

import imaging.CffOperatorTable;
import imaging.DictStore;
import java.awt.Color;
import java.util.Iterator;

/**
 * Represents a table made of rows and cells.
 */
public class Block2 extends BookmarkSource<FieldNode3> implements MarkupNode {
	/**
	 * Built on the first getRows call over this table; cloneNode sets it back to null.
	 */
	private RowCollection rows;
	/**
	 * Created on the first getExtraProperties call and kept separate from the rows' properties
	 * that setFormatting writes.
	 */
	private TableStyle tableXOB;
	/** Set by the HTML import once its first cell is made, and once all rows are laid out. */
	private boolean initialized;
	/**
	 * Read back only through isBorderPropagated.
	 */
	private boolean laidOut;
	/** The keep-together value the ODF import gives the table (TableContentWriter). */
	private int keepTogether;
	// False until set: the HTML export then writes no "none" sides for the table's cells, as for a
	// cell without content.
	private boolean allReset;

	public Block2(Document2 document) {
		super(document);
	}

	@Override
	public int getNodeType() {
		// Matches the 5 that applyStyleDefaults passes to getAncestor before casting the result to
		// Block2, and the 5 that TableCollection gives its base list.
		return 5;
	}

	/**
	 * A table read from markup enters the node tree directly.
	 */
	@Override
	public int getMarkupType() {
		return 1;
	}

	/**
	 * Null when the table has no rows; initialize, getFirstRowHeight, getHeightOffset and
	 * getPropertyValue check for that, while several other methods assume a row exists.
	 */
	public FieldNode3 getFirstRow() {
		return (FieldNode3) getNodeAt(6, 0, false);
	}
	public FieldNode3 getLastRow() {
		return (FieldNode3) getNodeAt(6, -1, false);
	}

	public RowCollection getRows() {
		if (this.rows == null) {
			this.rows = new RowCollection(this);
		}

		return this.rows;
	}

	/**
	 * True as soon as any row has at least one cell; rows without cells are skipped, and a table
	 * with no rows gives false.
	 */
	boolean hasContent() {
		for (FieldNode3 row : getRows()) {
			Iterator cells = row.getCells().iterator();
			if (cells.hasNext()) {
				StyledNode cell = (StyledNode) cells.next();
				return true;
			}
		}

		return false;
	}

	@Override
	BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception {
		// Clearing the cached collection makes the clone build a RowCollection over itself on its
		// first getRows call, instead of reusing the one created with this table.
		Block2 table = (Block2) super.cloneNode(deep, options);

		table.rows = null;
		return table;
	}

	@Override
	public boolean accept(ElementVisitor visitor) throws Exception {
		 // Only the children are visited here; checkBefore and checkAfter hand this table itself
		 // to the visitor's visit and leave.
		 return acceptChildren(visitor);
	}

	@Override
	int checkBefore(ElementVisitor visitor) throws Exception {
		return visitor.visit(this);
	}

	@Override
	int checkAfter(ElementVisitor visitor) throws Exception {
		return visitor.leave(this);
	}

	/**
	 * Appends an empty row when the table has none, so later setFormatting calls on this table do
	 * not hit the empty-table exception; the first row is then refreshed either way.
	 */
	public void initialize() {
		FieldNode3 row = getFirstRow();
		if (row == null) {
			row = (FieldNode3) appendChild(new FieldNode3(getDocument()));
		}

		row.refresh();
	}

	/**
	 * Returns null instead of throwing for an out-of-range row or cell, for example rowIndex 3 on
	 * a three-row table; checked exceptions from the collections come back wrapped in
	 * RuntimeException.
	 */
	StyledNode getCell(int index, int rowIndex) {
		try {
			if (rowIndex < 0 || rowIndex >= getRows().getCount())
				return null;
			AxisItemList cells = getRows().getItem(rowIndex).getCells();
			if (index < 0 || index >= cells.getCount())
				return null;
			return cells.getItem(index);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The widest row by cell count, for example rows of 3, 5 and 2 cells give 5; spans are not
	 * counted, and no rows gives 0.
	 */
	int getColumnCount() {
		FieldNode3 row = getFirstRow();
		int columns = 0;
		while (row != null) {
			columns = Math.max(columns, row.getCells().getCount());
			row = row.getNext();
		}
		return columns;
	}

	ColumnLayout layoutTable() throws Exception {
		return new TableLayout2(this).compute();
	}

	/**
	 * Folds each run of cells within a row into the run's first cell. A mode-1 cell becomes the
	 * anchor and is reset to mode 0; each following mode-2 cell adds its timeout to the anchor's
	 * (1440 and 720 give 2160), may add its width, hands over properties the anchor lacks, and is
	 * removed. Any other mode throws IllegalStateException.
	 */
	void mergeCells() {
		FieldNode3 row = getFirstRow();
		while (row != null) {

			StyledNode cell = row.getFirstCell();
			StyledNode firstVerticalMerge = null;
			while (cell != null) {
				switch (cell.getProperties().getMode()) {
					case 0:
						// A mode-0 cell ends any run, so a later mode-2 cell cannot join an anchor
						// that lies before it.
						firstVerticalMerge = null;
						break;
					case 1:
						firstVerticalMerge = cell;
						firstVerticalMerge.getProperties().setMode(0);
						break;
					case 2:
						// A mode-2 cell with no anchor before it is kept and turned into an
						// ordinary mode-0 cell.
						if (firstVerticalMerge == null) {
							cell.getProperties().setMode(0);
							break;
						}

						firstVerticalMerge.getProperties().setTimeout(
								firstVerticalMerge.getProperties().getTimeout()
										+ cell.getProperties().getTimeout());

						// Widths are summed only when the removed cell's timeout is nonzero and
						// both records report isPoints; otherwise the anchor keeps its own width.
						if (cell.getProperties().getTimeout() != 0 &&
								firstVerticalMerge.getProperties().getRecord().isPoints() &&
								cell.getProperties().getRecord().isPoints()) {
							int width = firstVerticalMerge.getProperties().getRecord().getAmount() + cell.getProperties().getRecord().getAmount();
							firstVerticalMerge.getProperties().setRecord(PreferredWidth.fromRaw(width));
						}

						// Only keys the anchor does not already have are copied, so the anchor's
						// own values win over the removed cell's.
						for (Integer key : (Iterable<Integer>) Settings.keyMap.keys()) {
							if (cell.getProperties().hasProperty(key) && !firstVerticalMerge.getProperties().hasProperty(key)) {
								firstVerticalMerge.getProperties().setValue(key, cell.getProperties().getObject(key));
							}
						}

						cell.remove();
						// Continuing from the anchor makes the getNext below move to the cell
						// after the one just removed.
						cell = firstVerticalMerge;
						break;
					default:
						throw new IllegalStateException("Unknown cell merge type.");
				}

				cell = cell.getNext();
			}
			row = row.getNext();
		}
	}

	/**
	 * Walks the rows against a ColumnGrid, remembering for each starting column the span and cell
	 * of the previous row's nonzero-state cells. A nonzero-state cell gets state 1 unless the
	 * previous row recorded the same span at the same column. After each row, a previous-row cell
	 * still at state 1 with no recorded cell below it at that column is reset to 0. Returns early
	 * when hasPrevious is false or the grid has no widths.
	 */
	void resolveCellBorders() throws Exception {
		if (!hasPrevious())
			return;

		ColumnGrid grid = new ColumnGrid(this);
		if (grid.getWidths().length == 0)
			return;

		CffOperatorTable lastIndexes = new CffOperatorTable();
		DictStore lastCells = new DictStore();

		FieldNode3 row = getFirstRow();
		while (row != null) {
			grid.startRow(row);
			CffOperatorTable indexes = new CffOperatorTable();
			DictStore cells = new DictStore();

			int columnIndex = grid.getFirstIndex();
			StyledNode cell = row.getFirstCell();
			while (cell != null) {
				int span = grid.nextSpan();
				if (cell.getProperties().getState() != 0) {
					int lastSpan = lastIndexes.get(columnIndex);
					// For example, a cell starting at column 2 with span 3 keeps its state only if
					// the previous row recorded span 3 at column 2; a missing entry also sets
					// state 1.
					if (CffOperatorTable.isMissingValue(lastSpan) || lastSpan != span)
						cell.getProperties().setState(1);

					// A single-cell row without a 4110 value gets setRowDefaults, which writes
					// 4110 along with 4120.
					boolean fixPadding = !row.getProperties().hasValue(4110)
							&& row.getCells().getCount() == 1;

					if (fixPadding)
						setRowDefaults(row);

					indexes.put(columnIndex, span);
					cells.put(columnIndex, cell);
				}

				// The index advances by the grid span, not by one, so keys line up with grid
				// columns from row to row.
				columnIndex += span;
				cell = cell.getNext();
			}

			DictStore.IntIterator iterator = lastCells.iterator();
			while (iterator.moveNext()) {
				cell = (StyledNode) iterator.value();
				if (cell.getProperties().getState() == 1 && cells.get(iterator.key()) == null)
					cell.getProperties().setState(0);
			}

			// Only nonzero-state cells were recorded, so the next row compares against those
			// alone.
			lastIndexes = indexes;
			lastCells = cells;
			row = row.getNext();
		}

		// No row follows the last one, so any state 1 left on its cells is reset to 0.
		StyledNode cell = getLastRow().getFirstCell();
		while (cell != null) {
			if (cell.getProperties().getState() == 1) {
				cell.getProperties().setState(0);
			}
			cell = cell.getNext();
		}
	}

	void applyStyleDefaults() throws Exception {
		// Only a nested table with rows copies the wrapped flag of its type-5 ancestor; the row
		// check keeps setFormatting from throwing on an empty table.
		if (isNestedTable() && getFirstRow() != null) {
			setWrapped(((Block2) getAncestor(5)).isWrapped());
		}
	}

	/**
	 * 4120 becomes 23 times the font size of border 1 of the first cell's last child, truncated to
	 * int, so font size 12 gives 276, which is also the value used when the first cell has no
	 * children. 4110 is then set to 0.
	 */
	private static void setRowDefaults(FieldNode3 row) throws Exception {
		int innerMargin = row.getFirstCell().getLastChild() != null
				? (int) (23 * row.getFirstCell().getLastChild().getBorder(1).getFontSize())
				: 276;

		row.getProperties().setValue(4120, innerMargin);
		row.getProperties().setValue(4110, 0);
	}

	/**
	 * Resolves from the first row's properties, with the first cell's properties as parent and the
	 * nesting flag. Gives 0 with no rows, and needs the first row to have a cell.
	 */
	int getFirstRowHeight() {
		FieldNode3 row = getFirstRow();

		if (row == null)
			return 0;

		Settings parent = row.getFirstCell().getProperties();
		return row.getProperties().resolveInnerWidth(parent, isNestedTable());
	}

	@Override
	boolean acceptChild(BookmarkElement newNode) {
		return NodeTypes.isEnd(newNode);
	}

	boolean isInitialized() {
		return initialized;
	}

	void setInitialized(boolean value) {
		initialized = value;
	}

	void setLaidOut(boolean value) {
		laidOut = value;
	}

	/**
	 * Whether the HTML export writes "none" on the sides without a line: true once the HTML import
	 * laid the table out, so its cells' own border rules win over the table's.
	 */
	boolean isBorderPropagated() {
		return laidOut;
	}

	/**
	 * Whether the HTML export writes "none" on the sides of the table's cells that have no line
	 * (TableCssWriter), apart from the table's own sides (isBorderPropagated).
	 */
	boolean resetAll() {
		return allReset;
	}

	void setResetAll(boolean value) {
		allReset = value;
	}

	/**
	 * The vertical position of a floating table (\tposy, 4190) in twips, Integer.MIN_VALUE when
	 * none is set.
	 */
	int getHeightOffset() {
		FieldNode3 row = getFirstRow();
		// Integer.MIN_VALUE is returned both with no rows and when the first row has no border
		// size, so 0 remains a valid offset.
		return row != null && row.getProperties().hasBorderSize() ? row.getProperties().getBorderSize() : Integer.MIN_VALUE;
	}

	boolean isNestedTable() {
		// A table without a parent is not nested; otherwise only a parent of node type 7 makes it
		// nested.
		if (getParent() == null)
			return false;
		return getParent().getNodeType() == 7;
	}

	/**
	 * Gets the alignment property of the table.
	 *
	 * @return the table alignment
	 */
	public int getAlignment() {
		// Read from the first row, or the TableStyle default when there are no rows; the cast
		// expects an Integer to be stored.
		return (Integer) getPropertyValue(4010);
	}

	/**
	 * Sets the alignment property of the table.
	 */
	public void setAlignment(int value) throws Exception {
		setFormatting(4010, value);
	}

	public boolean isWrapped() {
		return (Boolean) getPropertyValue(4240);
	}

	public void setWrapped(boolean value) throws Exception {
		setFormatting(4240, value);
	}

	public PreferredWidth getPreferredWidth() {
		return (PreferredWidth) getPropertyValue(4230);
	}

	public void setPreferredWidth(PreferredWidth value) throws Exception {
		setFormatting(4230, value);
	}

	public boolean isBidi() {
		return (Boolean) getPropertyValue(4380);
	}

	public void setBidi(boolean value) throws Exception {
		setFormatting(4380, value);
	}

	void setKeepTogether(int value) {
		keepTogether = value;
	}

	public double getLeftIndent() {
		return Units.pixelsFromCentimetres((Integer) getPropertyValue(4020));
	}

	public void setLeftIndent(double value) throws Exception {
		// The points value is converted to twips before setFormatting writes it to every row.
		setFormatting(4020, Units.pointsToTwips(value));
	}

	public double getRightIndent() {
		return Units.pixelsFromCentimetres((Integer) getPropertyValue(4320));
	}

	public void setRightIndent(double value) throws Exception {
		setFormatting(4320, Units.pointsToTwips(value));
	}

	public double getTopSpacing() {
		return Units.pixelsFromCentimetres((Integer) getPropertyValue(4300));
	}

	public void setTopSpacing(double value) throws Exception {
		setFormatting(4300, Units.pointsToTwips(value));
	}

	public double getBottomSpacing() {
		return Units.pixelsFromCentimetres((Integer) getPropertyValue(4310));
	}

	public void setBottomSpacing(double value) throws Exception {
		setFormatting(4310, Units.pointsToTwips(value));
	}

	/**
	 * The table's top margin (4220: the distance from the text above, the HTML margin-top).
	 */
	double getMarginTop() {
		return Units.twipsToPoints((Integer) getPropertyValue(4220));
	}

	/**
	 * The table's indent in twips (tblInd, \tblind: 4340); the width the table can take loses it.
	 */
	int getPaddingWidth() {
		return (Integer) getPropertyValue(4340);
	}

	public double getLeftPadding() {
		return Units.pixelsFromCentimetres((Integer) getPropertyValue(4290));
	}

	public void setLeftPadding(double value) throws Exception {
		setFormatting(4290, Units.pointsToTwips(value));
	}

	public double getRightPadding() {
		return Units.pixelsFromCentimetres((Integer) getPropertyValue(4340));
	}

	public void setRightPadding(double value) throws Exception {
		setFormatting(4340, Units.pointsToTwips(value));
	}

	public int getWidthType() {
		return (Integer) getPropertyValue(4140);
	}

	public void setWidthType(int value) throws Exception {
		setFormatting(4140, value);
	}

	public ListNode2 getStyle() {
		// setStyle accepts only styles whose getType is 3, the type the Sheet constructor passes
		// to its base.
		return getDocument().getStyles().findStyle(getStyleIndex(), 11);
	}

	public void setStyle(ListNode2 value) throws Exception {
		// Rejects null, a style whose getStyles is not this table's document, and any non-table
		// style, then stores the style's index; through setFormatting that runs
		// preserveRowProperties on every row.
		if (value == null)
			throw new IllegalArgumentException("value");
		if (value.getStyles() != getDocument())
			throw new IllegalArgumentException("This style belongs to a different document.");
		if (value.getType() != 3)
			throw new IllegalArgumentException("This style is not a table style.");
		setStyleIndex(value.getIndexValue());
	}

	public String getStyleName() {
		return getStyle().getName();
	}

	public void setStyleName(String value) throws Exception {
		// If findByName returns null, setStyle throws IllegalArgumentException.
		setStyle(getDocument().getStyles().findByName(value));
	}

	public int getStyleIdentifier() {
		return getStyle().getBuiltinIndex();
	}

	public void setStyleIdentifier(int value) throws Exception {
		setStyle(getDocument().getStyles().findByIdentifier(value));
	}

	public int getAutoFitType() {
		// 1 when the first row has any attributes set, otherwise 0, which is also the result with
		// no rows.
		return isAutoFitted()
				? 1
				: 0;
	}

	public void setAutoFitType(int value) throws Exception {
		// Only 1 applies the fixed layout; every other value clears it. Both paths read the first
		// row and so need at least one row.
		if (value == 1)
			applyFixedLayout();
		else
			clearFixedLayout();
	}

	int getStyleIndex() {
		return (Integer) getPropertyValue(4005);
	}

	void setStyleIndex(int value) throws Exception {
		setFormatting(4005, value);
	}

	boolean isAutoFitted() {
		return getRows().getCount() > 0 && getRows().getItem(0).getProperties().hasAnyAttributes();
	}

	TableStyle getExtraProperties() {
		if (this.tableXOB == null)
			this.tableXOB = new TableStyle();
		return this.tableXOB;
	}

	/**
	 * Sets the properties of all borders of the table.
	 */
	public void applyBorder(int style, double width, Color color) throws Exception {
		// Applies one line to every border type key in TableStyle.indexMap, clearing the matching
		// cell edges first each time.
		for (Integer type : (Iterable<Integer>) TableStyle.indexMap.keys())
			applyBorderSettings(type, style, width, color, true);
	}

	/**
	 * Sets the properties of the given border of the table.
	 */
	public void applyBorderSettings(int type, int style, double width, Color color, boolean useDefaults) throws Exception {
		// With useDefaults, the cell-level values on that edge are cleared first, so they no
		// longer sit alongside the row border set below. Every row's border of the given type then
		// gets the style, width and color; with no rows nothing is written.
		if (useDefaults)
			applyBorderDefaults(type);

		FieldNode3 row = getFirstRow();
		while (row != null) {
			LineFormat2 border = row.getProperties().getBorders().getBorder(type);
			border.applyType(style);
			border.setWidth(width);
			border.setColor(imaging.ArgbColor.fromAwtColor(color));

			row = row.getNext();
		}
	}

	/**
	 * Table-wide values are lost too, since they live in the rows' properties.
	 */
	public void resetFormatting() {
		FieldNode3 row = getFirstRow();
		while (row != null) {
			row.getProperties().resetAll();
			StyledNode cell = row.getFirstCell();
			while (cell != null) {
				cell.getProperties().resetAll();
				cell = cell.getNext();
			}

			row = row.getNext();
		}

	}

	/**
	 * Maps the first row's 4180 back into 4010 (3 gives 2, 2 gives 1, anything else leaves 4010 as
	 * it was), the reverse of applyFixedLayout, then removes the listed keys from every row. The
	 * mapping must come first because 4180 is among the keys cleared.
	 */
	private void clearFixedLayout() throws Exception {
		int value = (Integer) getFirstRow().getProperties().getOrDefault(4180);
		if (value == 3)
			setFormatting(4010, 2);
		else if (value == 2)
			setFormatting(4010, 1);

		clearRowProperty(4170);
		clearRowProperty(4160);
		clearRowProperty(4150);
		clearRowProperty(4190);
		clearRowProperty(4210);
		clearRowProperty(4270);
		clearRowProperty(4350);
		clearRowProperty(4180);
		clearRowProperty(4200);
	}

	private void applyFixedLayout() throws Exception {
		// This is the first row's own properties object, so the reads below see 4010 and 4340 as
		// they were; neither is among the keys written first.
		TableStyle properties = getFirstRow().getProperties();

		setFormatting(4160, 2);
		setFormatting(4190, 0);
		setFormatting(4210, 180);
		setFormatting(4270, 180);
		setFormatting(4350, false);

		// 2 becomes 3 and 1 becomes 2 under 4180; any other value writes no 4180, and 4010 is
		// cleared in all cases.
		int cellAlignment = (Integer) properties.getOrDefault(4010);
		if (cellAlignment == 2)
			setFormatting(4180, 3);
		else if (cellAlignment == 1)
			setFormatting(4180, 2);
		clearRowProperty(4010);

		if (properties.hasProperty(4340))
			setFormatting(4170, ((Integer) properties.getObject(4340)) - 1);
		clearRowProperty(4340);
	}

	/**
	 * Clears the cell-level edge values lying on the given border. Outer types touch only the last
	 * row, the first or last cell of each row, or the first row; the inside types clear every edge
	 * not on the table's outside. Types above 5 throw IllegalArgumentException.
	 */
	private void applyBorderDefaults(int mode) {
		switch (mode) {
			case 0: // bottom
				FieldNode3 row = getLastRow();
				if (row != null) {
					StyledNode cell = row.getFirstCell();
					while (cell != null) {
						cell.getProperties().clearValue(3130);
						cell = cell.getNext();
					}
				}
				break;
			case 1: // left
				row = getFirstRow();
				while (row != null) {
					StyledNode cell = row.getFirstCell();
					if (cell != null)
						cell.getProperties().clearValue(3120);
					row = row.getNext();
				}
				break;
			case 2: // right
				row = getFirstRow();
				while (row != null) {
					// Right edge uses getLastCell(), not getFirstCell().
					StyledNode cell = row.getLastCell();
					if (cell != null)
						cell.getProperties().clearValue(3140);
					row = row.getNext();
				}
				break;
			case 3: // top
				row = getFirstRow();
				if (row != null) {
					StyledNode cell = row.getFirstCell();
					while (cell != null) {
						cell.getProperties().clearValue(3110);
						cell = cell.getNext();
					}
				}
				break;
			// In a three-row table the middle row loses both 3110 and 3130, the first row only
			// 3130 and the last row only 3110.
			case 4: // inside horizontal
				row = getFirstRow();
				while (row != null) {
					boolean top = !row.isFirstRow();
					boolean bottom = !row.isLastRow();
					StyledNode cell = row.getFirstCell();
					while (cell != null) {
						if (top)
							cell.getProperties().clearValue(3110);
						if (bottom)
							cell.getProperties().clearValue(3130);
						cell = cell.getNext();
					}
					row = row.getNext();
				}
				break;
			// A single-cell row loses neither side, since its cell is both first and last.
			case 5: // inside vertical
				row = getFirstRow();
				while (row != null) {
					StyledNode cell = row.getFirstCell();
					while (cell != null) {
						boolean left = !cell.isFirst();
						boolean right = !cell.isLast();
						if (left)
							cell.getProperties().clearValue(3120);
						if (right)
							cell.getProperties().clearValue(3140);
						cell = cell.getNext();
					}
					row = row.getNext();
				}
				break;
			default:
				throw new IllegalArgumentException("Unexpected border type.");
		}
	}

	/**
	 * Applies the given style and colors to every cell of the table.
	 */
	public void applyBorderColors(int style, Color color, Color shadowColor) throws Exception {
		// Writes the pattern and both colors into each cell's BackgroundInfo from
		// getBorderHelper().getSpecialValue(), converting each AWT color to ArgbColor.
		FieldNode3 row = getFirstRow();
		while (row != null) {
			StyledNode cell = row.getFirstCell();
			while (cell != null) {
				BackgroundInfo info = cell.getBorderHelper().getSpecialValue();
				info.setPattern(style);
				info.setForegroundColor(imaging.ArgbColor.fromAwtColor(color));
				info.setBackgroundColor(imaging.ArgbColor.fromAwtColor(shadowColor));
				cell = cell.getNext();
			}

			row = row.getNext();
		}
	}

	/**
	 * Unlike resetFormatting, rows keep their properties apart from their border rules, while
	 * cells are reset fully.
	 */
	public void resetCellFormatting() {
		FieldNode3 row = getFirstRow();
		while (row != null) {
			row.getProperties().resetBorderRules();

			StyledNode cell = row.getFirstCell();
			while (cell != null) {
				cell.getProperties().resetAll();
				cell = cell.getNext();
			}
			row = row.getNext();
		}
	}

	/**
	 * Applies a fixed layout, absolute column width or auto-fitting behavior to the table.
	 */
	public void setAutoFitBehavior(int cellBehavior) throws Exception {
		// Modes 0 and 1 end with a layout pass; mode 2 only turns wrapping off and drops the
		// preferred width.
		switch (cellBehavior) {
			case 0:
				fitToContents();
				break;
			case 1:
				fitToWindow();
				break;
			case 2:
				disableAutoFit();
				break;
			default:
				throw new IllegalArgumentException("Unknown auto fit behavior.");
		}
	}

	/**
	 * The widest row by the sum of its cells' timeout values, for example rows summing 4000 and
	 * 4500 give 4500.
	 */
	int getTotalWidth() {
		if (getRows().getCount() == 0)
			return 0;
		int columns = 0;
		for (FieldNode3 row : getRows()) {
			int width = 0;
			Iterator cells = row.getCells().iterator();
			while (cells.hasNext()) {
				width += ((StyledNode) cells.next()).getProperties().getTimeout();
			}
			columns = Math.max(columns, width);
		}
		return columns;
	}

	boolean hasHeadingRow() {
		// Checks every row, not only the first.
		for (FieldNode3 row : getRows()) {
			if (row.getProperties().isHeadingRow())
				return true;
		}
		return false;
	}

	/**
	 * Removes the key from every row and does nothing on an empty table, unlike setFormatting.
	 */
	void clearRowProperty(int dpo) {
		FieldNode3 row = getFirstRow();
		while (row != null) {
			row.getProperties().removeKey(dpo);
			row = row.getNext();
		}
	}

	/**
	 * Writes the value into every row; for the style index key 4005 each row first goes through
	 * preserveRowProperties, which resets it but keeps four values.
	 */
	void setFormatting(int dpo, Object value) throws Exception {
		FieldNode3 row = getFirstRow();
		if (row == null)
			throw new IllegalStateException("Formatting cannot be applied because the table is empty. Add at least one row to the table first.");
		while (row != null) {
			if (dpo == 4005)
				preserveRowProperties(row);
			row.getProperties().setValue(dpo, value);
			row = row.getNext();
		}
	}

	/**
	 * fitToWindow differs only by setting a 100 percent preferred width instead of removing it.
	 */
	private void fitToContents() throws Exception {
		setWrapped(true);
		clearRowProperty(4230);
		setCellFlag(3020);
		layoutTable();
	}

	private void fitToWindow() throws Exception {
		setWrapped(true);
		setFormatting(4230, PreferredWidth.ofPercent(100.0));
		setCellFlag(3020);
		layoutTable();
	}

	private void disableAutoFit() throws Exception {
		setWrapped(false);
		clearRowProperty(4230);
	}

	/**
	 * Clears the given key from every cell of every row.
	 */
	private void setCellFlag(int flag) {
		FieldNode3 row = getFirstRow();
		while (row != null) {
			StyledNode cell = row.getFirstCell();
			while (cell != null) {
				cell.getProperties().clearValue(flag);
				cell = cell.getNext();
			}
			row = row.getNext();
		}
	}

	/**
	 * Saves the raw 4120, 4110, 4240 and 4230 values, resets the row, and writes back only those
	 * that were non-null. It also clears 3060 on every cell of the whole table, so setFormatting
	 * repeats that once per row.
	 */
	private void preserveRowProperties(FieldNode3 row) throws Exception {
		Object innerMargin = row.getProperties().getRawValue(4120);
		Object fastDelete = row.getProperties().getRawValue(4110);
		Object allowPageBreak = row.getProperties().getRawValue(4240);
		Object preferredWidth = row.getProperties().getRawValue(4230);

		row.getProperties().resetAll();
		setCellFlag(3060);

		if (innerMargin != null)
			row.getProperties().setValue(4120, innerMargin);
		if (fastDelete != null)
			row.getProperties().setValue(4110, fastDelete);
		if (allowPageBreak != null)
			row.getProperties().setValue(4240, allowPageBreak);
		if (preferredWidth != null)
			row.getProperties().setValue(4230, preferredWidth);
	}

	/**
	 * With no rows the TableStyle default is returned, so getters work on an empty table while
	 * setters throw. Key 4005 is read through getBorderSpacing, with the default when the
	 * properties object is null; every other key uses getProperty.
	 */
	private Object getPropertyValue(int dpo) {
		FieldNode3 row = getFirstRow();
		if (row == null) {
			return TableStyle.getDefaultValue(dpo);
		}

		if (dpo == 4005) {
			return row.getProperties() != null
					? row.getProperties().getBorderSpacing()
					: TableStyle.getDefaultValue(4005);
		}

		return row.getProperties().getProperty(dpo);
	}
}
