/*
 * Base for functions that evaluate child expressions and combine the results. Subclasses supply
 * the allowed child count, the accepted value kinds and the combining step. evaluate checks the
 * count, then evaluates the children in order. It stops early at a string-typed value, unless this
 * is a SingleCharRule, or at a type-6 value the subclass does not accept.
 */
package com.zaldavan.style;

import java.util.Iterator;

abstract class NumericFunction implements Evaluable
{
    private TokenList3 children = new TokenList3();

	protected abstract boolean acceptsKind(int kind);
	protected abstract FormatBase combine(FormatList values);
	protected abstract int getMinCount();
	protected abstract int getMaxCount();

    boolean isRequired() { return false; }
    TokenList3 getChildren(){ return children; }

	@Override
	public FormatBase evaluate(StateStack fo) throws Exception
	{
		// A bad child count yields a syntax-error value, not an exception.
		if (children.count() < getMinCount() || children.count() > getMaxCount())
			return ParseErrorField.syntaxError();

		FormatList values = new FormatList();
		Iterator iterator = children.iterator();

		while (iterator.hasNext())
		{
			// Children are evaluated with null, not with the caller's fo.
			FormatBase value = ((Evaluable)iterator.next()).evaluate(null);

			if (value.isStringType() && !(this instanceof SingleCharRule))
				return value;

			if (value.getType() == 6 && !acceptsKind(6))
				return ParseErrorField.undefinedBookmark(value.asString());

			values.add(value);
		}

		return combine(values);
	}
}
