package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class ListWriter2 extends ElementHandler
	{
		private RunWriter runWriter;		
		private XmlWriter writer;
		private int listId;
		private int listLevel;
		
		ListWriter2(XmlWriter writer, RunWriter runWriter)
		{
			this.writer = writer;
			this.runWriter = runWriter;			
		}
		
		void endListItem(Document3 row)
		{
			if (listId != 0)
				writer.closeElement("ListItem");
		}
		
		@Override
		void finish()
		{
			closeList();
		}		
		
		@Override
		protected void renderMatched(Document3 row, CharacterRun format, int controlChar) throws Exception 
		{
			int newListId = row.getListFormat().getListId();
			int newListLevel = row.getListFormat().getListLevel().getLevel();
			boolean isNewList = listId == 0 || listId != newListId || listLevel != newListLevel;
			
			if (isNewList)
			{
				closeList();

				listId = newListId;
				listLevel = newListLevel;					

				writer.startElement("List");
				XamlStyleWriter.writeListItemProperties(writer, row);
			}
			
			writer.startElement("ListItem");
			XamlStyleWriter.writeCellProperties(writer, row);
			
			writer.startElement("Paragraph");
			XamlStyleWriter.writeTableCellParagraph(writer, row);
		}	
		
		@Override
		protected void renderFallback(Document3 row, CharacterRun format, int controlChar) throws Exception 
		{
	    	writer.startElement("Paragraph");

			XamlStyleWriter.writeParagraphProperties(writer, row);		
		
			runWriter.writeText(row.getListLabel().getFont(), row.getListLabel().getText());
			
			// The list label indent is emulated with whitespace.
			writeListMarker(row);			
		}
		
		@Override
		protected boolean matches(Document3 row, CharacterRun format)
		{
			ListLevelStyle listLevel = row.getListFormat().getListLevel();
			String numberFormatName = XamlUtil.numberFormatName(listLevel);

			return
				!StringUtils2.equals(numberFormatName, "")
				&&
				// Do not export ordered lists in outline mode.
				(listLevel.getLevel() == 0 || !XamlUtil.isDecimalFormat(numberFormatName))
				&&
				(
					isEmptyMarker(listLevel.getNumberFormat()) || XamlUtil.isBulletFormat(numberFormatName)
				);		
		}
		
		private static boolean isEmptyMarker(String label)
		{
			return !Checks.hasText(label) || "\u0000".equals(label) || "\u0000.".equals(label) || "\u0000)".equals(label);
		}
				
		private void closeList()
		{
			if (listId != 0)
			{
				writer.closeElement("List");				
				listId = listLevel = 0;
			}
		}			

		private void writeListMarker(Document3 row) throws Exception 
		{
			// Obtain tab count: intendCount = contentWidth / markerWidth;

			ParagraphIndent indent = ParagraphIndent.measure(row);
			int tabCount = (int)(indent.getContentWidth() / getMarkerWidth(row));

			// Write the indent string for the calculated count instead of the list label.
			runWriter.writeText(new CharacterFormat(row, row.getDocument()), indentString(tabCount));
		}
			
		private static double getMarkerWidth(Document3 row) throws Exception 
		{
			CharacterFormat format = new CharacterFormat(row, row.getDocument());
			return imaging.FontFactory.getInstance().getFont(format.getPrimaryFontName(),
				(float)format.getFontSize(), format.getFontStyleFlags()).stringWidth(" ");
		}
		
		private static String indentString(int tabCount)
		{
			return tabCount <= 0 ? "" : (tabCount >= 8 ? "\t" : StringUtils2.repeat(' ', tabCount));
		}	
	}
