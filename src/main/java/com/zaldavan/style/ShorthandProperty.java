/*
 * Base for properties parsed from a token list. A single inherit or initial keyword is wrapped
 * directly, anything else goes to the subclass's parseValue, and a successful parse is wrapped in
 * StyleDeclarations. The default value given to the constructor replaces initial in resolve and
 * backs the special filter.
 */
package com.zaldavan.style;

abstract class ShorthandProperty extends Property implements FilterFactory
{
    protected ShorthandProperty(String name, boolean inherit, PropertyMatcher defaultValue)
{
        super(name, inherit);

        this.defaultValue = defaultValue;
    }

    @Override
    public StyleDeclarations createSpecialFilter(boolean important)
{
        // Without a default value, there is no special filter.
        return defaultValue != null ? new StyleDeclarations(new DeclarationFactory(this, defaultValue, important)) : null;
    }

    @Override
    public StyleDeclarations createDefaultFilter(boolean important)
{
        // The default filter always declares inherit.
        return new StyleDeclarations(new DeclarationFactory(this, new SingleSelectorWrapper(CssValue.INHERIT), important));
    }

    @Override
    public boolean hasSpecialMode()
{
        return false;
    }

    @Override
    StyleDeclarations match(TokenList tokenList, boolean important)
{
        PropertyMatcher value;

        if (tokenList.size() == 1 && tokenList.get(0).isEqualTo(CssValue.INHERIT))
            value = new SingleSelectorWrapper(CssValue.INHERIT);
        else if (tokenList.size() == 1 && tokenList.get(0).isEqualTo(CssValue.INITIAL))
            value = new SingleSelectorWrapper(CssValue.INITIAL);
        else
            value = parseValue(tokenList);

        // A null from parseValue means the tokens were not accepted, so null is returned.
        return value != null ? new StyleDeclarations(new DeclarationFactory(this, value, important)) : null;
    }

    @Override
    PropertyMatcher resolve(PropertyMatcher value, StyleDeclarations properties)
{
        // Without a default value, initial is passed on unchanged.
        if (value.matches(CssValue.INITIAL) && defaultValue != null)
            value = defaultValue;

        return super.resolve(value, properties);
    }

    abstract PropertyMatcher parseValue(TokenList tokenList);

    private PropertyMatcher defaultValue;
}
