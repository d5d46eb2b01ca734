package com.zaldavan.style;

/**
 * Property whose declarations are built from the matched tokens.
 */
class ComputedSelector extends Property
{
	ComputedSelector(String name)
	{
		super(name, false);
	}

	/**
	 * Builds declarations lazily from the tokens through a factory rather than matching against a
	 * fixed value.
	 */
	@Override
	StyleDeclarations match(TokenList tokens, boolean fromAttribute)
	{
		PropertyMatcher matcher = new PropertyMatcher(tokens);
		DeclarationFactory factory = new DeclarationFactory(this, matcher, fromAttribute);

		return new StyleDeclarations(factory);
	}

}
