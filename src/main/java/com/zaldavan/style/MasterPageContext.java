package com.zaldavan.style;

/**
 * Holds a master page's page style, its layout style name and the name of another master it refers
 * to.
 */
class MasterPageContext extends StyleBase
{
	private ElementWrapper pageStyle;
	private String pageLayoutName;
	private String nextStyleName;

	String getPageLayoutName()
	{
		return this.pageLayoutName;
	}

	void setPageLayoutName( String name)
	{
		this.pageLayoutName = name;
	}

	String getNextStyleName()
	{
		return this.nextStyleName;
	}

	void setNextStyleName(String baseName)
	{
		this.nextStyleName = baseName;
	}

	ElementWrapper getPageStyle()
	{
		return this.pageStyle;
	}

	void setPageStyle(ElementWrapper pageStyle)
	{
		this.pageStyle = pageStyle;
	}

	/** The document the master page belongs to: the one its page style was made for. */
	Document2 getDocument()
	{
		return this.pageStyle.getDocument();
	}
}
