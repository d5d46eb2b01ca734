package com.zaldavan.style;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the attribute selectors ("[attr]", "[attr^=v]", "[attr|=v]"); all share specificity 0-1-0.
 */
abstract class AbstractPropertyPart extends ContentSequence
{
    /** The attribute name as the selector names it. */
    protected abstract String describe();

    /** The selector as CSS text. */
    protected abstract String toCssString();

    @Override
    protected String name()
    {
        return describe();
    }

    @Override
    VersionNumber specificity()
    {
        return specificity;
    }

    @Override
    protected String toCss()
    {
        return toCssString();
    }

    /**
     * True for the HTML attributes whose values compare ignoring case (e.g. lang, type, dir).
     */
    static boolean isCaseInsensitive(String attributeName)
    {
        // The name is lowercased before lookup, so "LANG" matches "lang"; a null name is never
        // case-insensitive.
        return attributeName != null && caseInsensitiveNames.contains(attributeName.toLowerCase());
    }

    /**
     * Every attribute selector returns this one shared instance from specificity().
     */
    private static VersionNumber specificity = new VersionNumber(0, 1, 0);

    /**
     * The entries are lowercase, because the lookup lowercases the attribute name first.
     */
    private static final Set<String> caseInsensitiveNames = new HashSet<String>(Arrays.asList(
        "accept", "accept-charset", "align", "alink", "axis", "bgcolor", "charset", "checked", "clear",
        "codetype", "color", "compact", "declare", "defer", "dir", "direction", "disabled", "enctype",
        "face", "frame", "hreflang", "http-equiv", "lang", "language", "link", "media", "method",
        "multiple", "nohref", "noresize", "noshade", "nowrap", "readonly", "rel", "rev", "rules", "scope",
        "scrolling", "selected", "shape", "target", "text", "type", "valign", "valuetype", "vlink"));
}
