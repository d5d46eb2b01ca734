package com.zaldavan.style;

import java.util.ArrayList;
import imaging.Cast;
import imaging.ListUtils;

/**
 * A one-column table whose rows are the added children. For element type 9
 * the rows are split at "&" into the cells of an inner table.
 */
class MatrixBox extends TableLayout3 {

	MatrixBox(Paragraph paragraph) {
		super(paragraph, 1);
	}

	@Override
	protected void performLayout() throws Exception {
		alignRows();
		super.performLayout();
	}

	/** Widens the gap between the rows by amount, as a fraction does when its bar is taller than that gap. */
	void stretchBy(float amount) {
		setRowSpacing(addRuleLine() + amount);
	}

	// every child is wrapped into a row of its own
	@Override
	void addChild(LayoutBox m) {
		TableRowLayout row = new TableRowLayout(this, m.getSource());
		row.addChild(m);
		super.addChild(row);
	}

	private void alignRows() {
		if (getSource().getProperties().getStyleId() != 9)
			return;

		// split every row into cells and find the number of columns
		ArrayList[] list = new ArrayList[getChildren().size()];

		int count = 1;
		for (int i = 0; i < getChildren().size(); i++) {
			list[i] = splitAtAmpersand((TableRowLayout) getChildren().get(i));

			count = Math.max(list[i].size(), count);
		}

		// a single column needs no inner table
		if (count == 1)
			return;

		TableLayout3 grid = new TableLayout3(getSource(), count);
		grid.setColumnSpacing(0);

		for (int i = 0; i < getChildren().size(); i++) {
			TableRowLayout row = (TableRowLayout)getChildren().get(i);

			TableRowLayout cellRow = new TableRowLayout(grid, row.getSource());
			cellRow.setAlignment(3);

			for (LayoutBox m : (ArrayList<LayoutBox>)list[i])
				cellRow.addChild(m);

			grid.addChild(cellRow);
		}

		getChildren().clear();

		TableRowLayout row = new TableRowLayout(this, getSource());
		row.addChild(grid);
		super.addChild(row);
	}

	private ArrayList splitAtAmpersand(TableRowLayout prow) {
		LayoutBox m = (LayoutBox) prow.getChildren().get(0);
		ArrayList list = new ArrayList();

		LayoutBox split = new LayoutBox(m.getSource());

		for (LayoutBox k : (ArrayList<LayoutBox>)m.getChildren()) {
			TextElement3 arow = Cast.cast(k, TextElement3.class);

			// an "&" text starts a new cell
			if (arow != null && "&".equals(arow.getText()))
			{
				ListUtils.addAndGetIndex(list, split);
				split = new LayoutBox(m.getSource());
				continue;
			}
			split.addChild(k);
		}
		ListUtils.addAndGetIndex(list, split);
		return list;
	}
}
