package com.zaldavan.style;

import imaging.Checks;

/**
 * Writes the links of the HTML export as a elements: hyperlink fields, note and comment references.
 */
class HtmlLinkWriter extends LinkWriterBase
{
	private HtmlWriter writer;

	HtmlLinkWriter(HtmlWriter writer)
	{
		this.writer = writer;
	}

	/** Writes a whole link holding the text, as note and comment references are written. */
	void writeLink(String text, String name, boolean check) throws Exception
	{
		if (begin(name, "", check, null))
		{
			writer.getOutput().writeText(text);
			end();
		}
	}

	/**
	 * The name is the whole link: a hyperlink field's address with its \l location as the fragment
	 * (NameFieldAction.buildName), "#bookmark" for a link within the document.
	 */
	@Override
	protected void onBegin(String name, String label, CharacterFormat context)
	{
		writer.getOutput().startElement("a");
		writer.getOutput().attribute("href", name);
	}

	@Override
	protected void onEnd()
	{
		writer.getOutput().endElement("a");
	}

	/**
	 * Links to the bookmarks whose anchors StyleScope does not write (_GoBack, _Hlt...) are left out.
	 */
	@Override
	protected boolean validateName(String name, boolean check)
	{
		if (!name.startsWith("#"))
			return true;
		String anchor = name.substring(1);
		return !Checks.equalsIgnoreCase(anchor, "_goback") && !anchor.startsWith("_Hlt");
	}

	@Override
	protected String mapName(String name)
	{
		return name;
	}
}
