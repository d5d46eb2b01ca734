package com.zaldavan.style;

import imaging.Checks;

/**
 * Writes list paragraphs of the HTML export: a level that ul or ol can draw (a bullet, or a number
 * showing its own level only) as an li of a list, any other as a paragraph that starts with its
 * label as text.
 */
class HtmlListWriter extends ElementHandler
{
	private HtmlWriter writer;
	private ElementExporter styles;
	private TextRunWriter labelWriter;
	private java.util.Set listIds;
	private int listId;
	private int listLevel;
	private String listTag;

	/** listIds collects the lists written as ul or ol, whose runs get only font properties. */
	HtmlListWriter(HtmlWriter writer, ElementExporter styles, TextRunWriter labelWriter, java.util.Set listIds)
	{
		this.writer = writer;
		this.styles = styles;
		this.labelWriter = labelWriter;
		this.listIds = listIds;
	}

	@Override
	void finish()
	{
		if (listTag != null)
		{
			writer.getOutput().endElement(listTag);
			listTag = null;
			listId = listLevel = 0;
		}
	}

	@Override
	protected void renderMatched(Document3 paragraph, CharacterRun run, int level) throws Exception
	{
		int newListId = paragraph.getListFormat().getListId();
		int newListLevel = paragraph.getListFormat().getListLevel().getLevel();
		if (listTag == null || listId != newListId || listLevel != newListLevel)
		{
			finish();
			listId = newListId;
			listLevel = newListLevel;
			listTag = ListStyleType.forNode(paragraph.getListFormat().getListLevel()).isGraphical() ? "ul" : "ol";
			writer.getOutput().startElement(listTag);
			listIds.add(Integer.valueOf(newListId));
		}
		writer.getOutput().startElement("li");
		// The list style written first is merged into the block style, which replaces the attribute.
		styles.writeListLabel(paragraph);
		styles.writeBlock(paragraph, run, level, writer.getOutput().getCurrentElement().getStyle());
	}

	@Override
	protected void renderFallback(Document3 paragraph, CharacterRun run, int level) throws Exception
	{
		writer.startParagraph(paragraph, run, level);
		if (paragraph.hasListLabel())
			labelWriter.emitText(paragraph.getListLabel().getText(), paragraph.getListLabel().getFont());
	}

	@Override
	protected boolean matches(Document3 paragraph, CharacterRun run)
	{
		ListLevelStyle level = paragraph.getListFormat().getListLevel();
		if (ListStyleType.forNode(level).isGraphical())
			return true;
		// Placeholders of other levels (as in "1.1.") are more than ol draws.
		String format = level.getNumberFormat();
		if (!Checks.hasText(format))
			return false;
		for (int i = 0; i < format.length(); i++)
			if (format.charAt(i) < 9 && format.charAt(i) != level.getLevel())
				return false;
		return true;
	}
}
