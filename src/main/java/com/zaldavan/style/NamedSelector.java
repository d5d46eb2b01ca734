/*
 * Type selector: matches an element whose local name equals localName exactly and whose namespace
 * the NamespaceMatcher accepts. Its specificity is (0, 0, 1), against AnySelector's (0, 0, 0), and
 * it writes the name through namespace.resolve.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class NamedSelector extends ContentSequence
{
	NamedSelector(NamespaceMatcher namespace, String name)
	{
		this.namespace = namespace;
		this.localName = name;
	}

	@Override
	boolean matches(Attributes e)
	{
		return StringUtils2.equals(e.getLocalName(), this.localName) && namespace.matches(e.getNamespace());
	}

	@Override
	protected String name()
	{
		return localName;
	}

	@Override
	VersionNumber specificity()
	{
		return SPECIFICITY;
	}

	@Override
	protected String toCss()
	{
		return namespace.resolve(localName);
	}

	private String localName;
	private NamespaceMatcher namespace;
	private static VersionNumber SPECIFICITY = new VersionNumber(0, 0, 1);
}
