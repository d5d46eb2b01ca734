package com.zaldavan.style;

import java.util.Iterator;
import java.util.LinkedHashMap;
import imaging.ArgbColor;

/**
 * The resolved declarations of one rule or element, keyed by property name; a later declaration
 * of the same property replaces the earlier one.
 */
class StyleDeclarations implements Iterable<Declaration2>
{
	private LinkedHashMap<String, Declaration2> declarations = new LinkedHashMap<String, Declaration2>();

	StyleDeclarations(Declaration2... declarations)
	{
		for (Declaration2 declaration : declarations)
			this.declarations.put(declaration.getName(), declaration);
	}

	int size()
	{
		return this.declarations.size();
	}

	Declaration2 getDeclaration(String name)
	{
		return this.declarations.get(name);
	}

	/**
	 * The value in points (or the plain number); -Double.MAX_VALUE when unset or not a single
	 * absolute term.
	 */
	double getNumber(String name)
	{
		Declaration2 d = getDeclaration(name);
		// -Double.MAX_VALUE rather than 0, so a real zero stays distinguishable from unset.
		return d != null ? CssHelper.resolveNumber(d.getMatcher()) : -Double.MAX_VALUE;
	}

	/**
	 * Null unless the property is set to a single color term.
	 */
	ArgbColor getColor(String name)
	{
		Declaration2 d = getDeclaration(name);
		// Only a single term of type 2 is cast to ColorTerm; a value of several terms gives null.
		if (d == null || d.getMatcher().size() != 1 || d.getMatcher().getValue().getType() != 2)
			return null;
		return ((ColorTerm) d.getMatcher().getValue()).getColor();
	}

	public Iterator<Declaration2> iterator()
	{
		return this.declarations.values().iterator();
	}
}
