package com.zaldavan.style;

/**
 * Holds a master page's page style, its layout style name and the name of another master it refers
 * to.
 */
class MasterPageContext extends StyleBase
{
	private ElementWrapper pageStyle;
	private String name3;
	private String displayName2;

	String getName3()
	{
		return this.name3;
	}

	void setName3( String name)
	{
		this.name3 = name;
	}

	String getDisplayName2()
	{
		return this.displayName2;
	}

	void setDisplayName2(String baseName)
	{
		this.displayName2 = baseName;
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
