/*
 * CSS term holding a URL string, which getValue returns and appendTo writes unchanged inside
 * url('...') with single quotes.
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import imaging.TextBuilders;

class UrlTerm extends CssValue
{
	UrlTerm(String url)
	{
		super(6, url);
		this.url = url;
	}

	/**
	 * Writes the term value as CSS.
	 */
	@Override
	void appendTo(StringBuilder builder)
	{
		TextBuilders.appendIfNotNull(builder, StringUtils2.format("url('{0}')", url));
	}

	String getUrl()
	{
		return url;
	}

	@Override
	Object getValue()
	{
		return getUrl();
	}

	private String url;
}
