package com.zaldavan.style;

/**
 Base class for properties that take a single value.
 */
abstract class ValueProperty extends ShorthandProperty
{
    /**
     Initializes a new instance of the ValueProperty class.
     */
    protected ValueProperty(String name, boolean inherit, CssValue defaultValue)
{
        // The default value is wrapped as a single value and used when the value is initial.
        super(name, inherit, new SingleSelectorWrapper(defaultValue));
    }

    @Override
    public StyleDeclarations buildTransform(TokenList tokens, int itemIndex, boolean important, int[] consumedCount)
{
        // Only the token at itemIndex is examined; consumedCount reports 1 on success and 0 on
        // failure.
        PropertyMatcher matcher = checkValue(tokens.get(itemIndex));

        if (matcher != null)
        {
            consumedCount[0] = 1;
            return new StyleDeclarations(new DeclarationFactory(this, matcher, important));
        }

        consumedCount[0] = 0;
        return null;
    }

    @Override
    PropertyMatcher parseValue(TokenList tokenList)
{
        // Any count other than one is rejected.
        if (tokenList.size() == 1)
            return checkValue(tokenList.get(0));
        return null;
    }

    PropertyMatcher checkValue(CssValue value)
{
        // Returns null when the subclass rejects the value, and callers treat that as no match.
        return accepts(value) ? new SingleSelectorWrapper(value) : null;
    }

    /**
     Checks whether the given CSS value is accepted.
     */
    protected abstract boolean accepts(CssValue value);
}
