package com.zaldavan.style;

/**
 * Base of the CSS properties: a name, whether it is inherited, the parsing of its tokens into
 * declarations and the application of a matched value to each kind of target. A property leaves
 * the targets it does not override apply for unchanged.
 */
abstract class Property
{
    /**
     * Name and inheritance are final, so they cannot change after construction.
     */
    protected Property(String name, boolean inherited)
    {
        this.name = name;
        this.inherited = inherited;
    }

    String getName()
    {
        return name;
    }

    boolean isInherited()
    {
        // An inherited property passes its value from parent to child when the child does not
        // declare it.
        return inherited;
    }

    /**
     * Builds the declarations of the given value tokens, or null when they are not a valid value.
     */
    abstract StyleDeclarations match(TokenList tokens, boolean important);

    /**
     * Turns the raw tokens of a declaration into values; an empty list when a token is not valid.
     */
    protected TokenList parseSource(SelectorTokens tokens)
    {
        return ColorParser.parseTokens(tokens);
    }

    /**
     * Returns the value used for the given declared value; values that depend on no other
     * declaration are used as they are.
     */
    PropertyMatcher resolve(PropertyMatcher value, StyleDeclarations properties)
    {
        // The same instance is returned. A property whose value depends on another declaration
        // overrides this.
        return value;
    }

    /**
     * Every apply overload does nothing by default, so a property overrides only the targets it
     * affects.
     */
    void apply(PropertyMatcher value, CharacterFormat format) throws Exception
    {
    }

    void apply(PropertyMatcher value, ElementStyle style)
    {
    }

    void apply(PropertyMatcher value, StyleOutput output) throws Exception
    {
    }

    void apply(PropertyMatcher value, ListNode2 style) throws Exception
    {
    }

    void apply(PropertyMatcher value, FieldNode3 node)
    {
    }

    void apply(PropertyMatcher value, Block block)
    {
    }

    void apply(PropertyMatcher value, Block2 block) throws Exception
    {
    }

    private final String name;
    private final boolean inherited;
}
