/*
 * Writes a table as nested XAML elements. A Table element holds a Table.Columns list and a
 * TableRowGroup, which contains one TableRow per line and one TableCell per cell. The base visitor
 * calls the start and end hooks in nesting order, and each end hook closes the element its start
 * hook opened.
 */
package com.zaldavan.style;

class TableWriter2 extends NodeVisitor4
	{
		private XmlWriter writer;		
		
		TableWriter2(XmlWriter writer)
		{
			super(false);
			this.writer = writer;
		}
							
		@Override
		protected void onBlockStart(Block2 block)
		{
			writer.startElement("Table");
			XamlStyleWriter.writeTableCellProperties(writer, block);
			writeColumns();
			// TableRowGroup stays open until onBlockEnd, so every row written before then lands
			// inside it.
			writer.startElement("TableRowGroup");				
		}		
		
		@Override
		protected void onBlockEnd(Block2 block)
		{
			// Two closes are needed: the first ends TableRowGroup and the second ends Table.
			writer.endElement();	
			writer.endElement();	
		}
		
		@Override
		protected void onLineStart(FieldNode3 row)
		{
			writer.startElement("TableRow");
		}

		@Override
		protected void onLineEnd(FieldNode3 row)
		{
			writer.endElement();
		}
		
		@Override
		protected void onPadStart() throws Exception
		{
			writer.startElement("TableCell");
			CellState cell = currentCell().getCellState();
						
			// Span attributes are written only for values above 1, so a single cell carries
			// neither attribute.
			if (cell.getRowSpan() > 1)				
				writer.writeIntAttribute("ColumnSpan", cell.getRowSpan());
			
			if (cell.getColSpan() > 1)
				writer.writeIntAttribute("RowSpan", cell.getColSpan());
			
			XamlStyleWriter.writeSettingsProperties(writer, cell.getStyle());
		}

		@Override
		protected void onPadEnd()
		{
			writer.endElement();			
		}
				
		private void writeColumns()
		{
			writer.startElement("Table.Columns");

			// One TableColumn is written for each column of the current cell's table, with its
			// width from formatPoints for that column index.
			for (int i = 0; i < currentCell().getColumnCount(); i++)
			{
				writer.startElement("TableColumn");
				writer.writeAttribute("Width", formatPoints(i));
				writer.endElement();
			}			

			writer.endElement();
		}		
	}
