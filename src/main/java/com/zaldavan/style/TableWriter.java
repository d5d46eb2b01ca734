package com.zaldavan.style;

/**
 * Writes tables of the HTML export as table, tr and td elements, with the styles the block writer
 * builds for them. A node exported on its own (a row or a cell) is written inside its table.
 */
class TableWriter extends NodeVisitor4
{
	private HtmlWriter writer;
	private ElementExporter styles;
	private int openCells;

	TableWriter(HtmlWriter writer, ElementExporter styles)
	{
		// The zero cellspacing and cellpadding replace browser defaults, so only the styles
		// written next space the cells.
		super(true);
		this.writer = writer;
		this.styles = styles;
	}

	/** True inside a cell, where page and column breaks are not written. */
	boolean isCellOpen()
	{
		return openCells > 0;
	}

	@Override
	protected void onBlockStart(Block2 block) throws Exception
	{
		writer.getOutput().startElement("table");
		writer.getOutput().attribute("cellspacing", "0");
		writer.getOutput().attribute("cellpadding", "0");
		// The shape's attributes belong to table, so writeShape must run before tbody is started.
		styles.writeShape(block, block.getRightPadding());
		writer.getOutput().startElement("tbody");
	}

	@Override
	protected void onBlockEnd(Block2 block)
	{
		writer.getOutput().endElement("tbody");
		writer.getOutput().endElement("table");
	}

	@Override
	protected void onLineStart(FieldNode3 row) throws Exception
	{
		writer.getOutput().startElement("tr");
		styles.writeImage(row);
	}

	@Override
	protected void onLineEnd(FieldNode3 row)
	{
		writer.getOutput().endElement("tr");
	}

	@Override
	protected void onPadStart() throws Exception
	{
		writer.getOutput().startElement("td");
		CellState cell = currentCell().getCellState();
		// As in the XAML table writer, getRowSpan is the count of columns spanned.
		if (cell.getRowSpan() > 1)
			writer.getOutput().attribute("colspan", cell.getRowSpan());
		if (cell.getColSpan() > 1)
			writer.getOutput().attribute("rowspan", cell.getColSpan());
		styles.writeField(cell);
		// This is a count, not a flag: a nested table opens cells inside a cell, and isCellOpen
		// must stay true until the outermost cell ends.
		openCells++;
	}

	@Override
	protected void onPadEnd()
	{
		openCells--;
		writer.getOutput().endElement("td");
	}
}
