/*
 * Universal selector: matches any element whose namespace the NamespaceMatcher accepts, adds zero
 * specificity, and writes * through namespace.resolve.
 */
package com.zaldavan.style;

class AnySelector extends ContentSequence
{
	AnySelector(NamespaceMatcher namespace)
	{
		this.namespace = namespace;
	}

	@Override
	boolean matches(Attributes e)
	{
		return namespace.matches(e.getNamespace());
	}

	@Override
	protected String name()
	{
		return "any";
	}

	@Override
	VersionNumber specificity()
	{
		return SPECIFICITY;
	}

	@Override
	protected String toCss()
	{
		return namespace.resolve("*");
	}

	private NamespaceMatcher namespace;
	private static VersionNumber SPECIFICITY = new VersionNumber(0, 0, 0);
}
