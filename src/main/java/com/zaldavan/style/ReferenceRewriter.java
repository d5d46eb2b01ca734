/*
 * Strips backslash escapes and, when allowIdentifier is set, unescaped quote characters, either
 * from one string or run by run as an ElementFilter during a copy. The escaped flag carries across
 * calls, so a backslash ending one text run escapes the first character of the next, and any
 * non-text node resets it. While the NestingCounter reports active, characters pass unchanged.
 */
package com.zaldavan.style;

import imaging.Checks;

class ReferenceRewriter implements ElementFilter
{
    private boolean allowIdentifier;
    private NestingCounter escapeState;
    private boolean escaped;

    ReferenceRewriter(ListItemSource rng, boolean allowIdentifier)
    {
        this(BookmarkLookup.isCollapsed(rng), allowIdentifier);
    }

    private ReferenceRewriter(boolean allowSpaces, boolean allowIdentifier)
    {
        this.allowIdentifier = allowIdentifier;
        this.escapeState = new NestingCounter(allowSpaces);
    }

    static boolean isPlainName(String value)
    {
        // True only for non-empty text whose first character is a quote.
        return Checks.hasText(value) ? StringScanner.isQuote(value.charAt(0)) : false;
    }

    static String unescape(String value, ListItemSource rng, boolean allowIdentifier)
    {
        boolean allowSpaces = BookmarkLookup.isCollapsed(rng);
        // A collapsed range returns the value as given, with no stripping at all.
        if (allowSpaces)
            return value;

        // Strip escapes and unescaped quotes
        return new ReferenceRewriter(allowSpaces, allowIdentifier).stripEscapes(value);
    }

    protected StringBuilder appendChar(StringBuilder sb, char c, int i)
    {
        if (sb == null)
            sb = new StringBuilder();
        return sb.append(c);
    }

    private String stripEscapes(String value)
    {
        boolean allowDoubleQuotes = escapeState.isActive();

        StringBuilder sb = null;
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // A backslash toggles escaped and only the second of a pair is kept, so a\\b becomes
            // a\b; with allowIdentifier, \"x" becomes "x because only the unescaped quote is
            // dropped.
            if (c == '\\' && !allowDoubleQuotes) // backslash
            {
                if (escaped)
                    sb = appendChar(sb, c, i);
                escaped = !escaped;
            }
            else
            {
                if (StringScanner.isQuote(c) && allowIdentifier && !escaped && !allowDoubleQuotes)
                    continue; // unescaped quote
                sb = appendChar(sb, c, i);
                escaped = false;
            }
        }

        // When nothing is kept the result is an empty string, not null.
        return sb != null ? sb.toString() : "";
    }

    @Override
    public BookmarkElement applyFilters(BookmarkElement root, BookmarkElement step, boolean post, CopyOptions changes) throws Exception
    {
        // The nesting state is updated before the step is examined, so isActive in stripEscapes
        // reflects the current node.
        escapeState.visit(step, post);
        boolean stop = !isAllowed(root, step);
        switch (step.getNodeType())
        {
        case 21: // Characters
            TextElement2 run = (TextElement2)step;
            String value = stripEscapes(run.getText());
            // A run left empty by stripping is dropped from the copy rather than kept with no
            // text.
            if (Checks.hasText(value))
                run.setText(value);
            else
                stop = true;
            break;
        default:
            escaped = false;
            break;
        }

        return stop ? null : step;
    }

    /**
     * Subclasses can return false to drop a step; its text is still stripped and set before it is
     * dropped.
     */
    protected boolean isAllowed(BookmarkElement root, BookmarkElement step)
    {
        return true;
    }

    protected boolean isEscaped()
    {
        return escaped;
    }

    protected boolean isQuoted()
    {
        return escapeState.isNested();
    }
}
