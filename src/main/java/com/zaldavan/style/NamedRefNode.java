/*
 * A field that refers to a bookmark by name. The name counts only when BookmarkLookup gives it the
 * same kind as the field's type code, with type 2 compared as 0, and its truncated form is an
 * identifier. Otherwise getKind returns 0 and resolveResult yields an empty result. With a valid
 * name, getKind counts references. resolveResult looks up the bookmark by its truncated name,
 * renders an error text if it is absent, and otherwise wraps the resolved bookmark content.
 */
package com.zaldavan.style;

import imaging.RegexPattern;

class NamedRefNode extends FieldBase implements FieldMarker
{
    /**
     * Matches a whole run of word characters whose first character is not a digit, e.g. "_a1"
     * matches while "1a" and "a b" do not.
     */
    private static RegexPattern IDENTIFIER_PATTERN = new RegexPattern("^(?!\\d)\\w+$");

    @Override
    int getKind() throws Exception
    {
        if (!hasMatchingName())
            return 0;

        return BookmarkUtils.countReferences(this, getName(), false);
    }

    @Override
    FieldResult resolveResult() throws Exception
    {
        if (!hasMatchingName())
            return new EmptyFieldResult(this);

        ensureSeparator(true);

        // Resolve bookmark
        BookmarkRange rng = BookmarkUtils.findBookmark(this, BookmarkRange.truncate(getName()));
        if (rng == null)
            return new ValueRenderer(this, "Error! Bookmark not defined.");

        return BookmarkUtils.wrapResult(this, rng, BookmarkUtils.resolveBookmark(this, rng, false));
    }

    @Override
    public String getAnchor() throws Exception
    {
        return getName();
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean isSkipped() 
    {
        return true;
    }

    // Bookmark identifiers must obey the following rules:
    // 1. They consist of alphanumeric characters and underscores, but they cannot start with a number.
    // 2. They cannot contain any spaces.
    boolean hasMatchingName() throws Exception
    {
        return matchesIdentifier(getName(), getTypeCode());
    }

    static boolean matchesNode(CellField node, LinkedElement nameNode) throws Exception
    {
        return matchesIdentifier(StringScanner.scanCell(node, nameNode), node.getNodeType());
    }

    private static boolean matchesIdentifier(String name, int type)
    {
        int kind = BookmarkLookup.kindOf(name);
        if (type == 2)
            type = 0;
        if (kind != type)
            return false;
        // The pattern is tested on the truncated name, the same form resolveResult looks up.
        return IDENTIFIER_PATTERN.isMatch(BookmarkRange.truncate(name));
    }

    private String getName() throws Exception
    {
        return getFieldCode().getName();
    }
}
