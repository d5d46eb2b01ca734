package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class ClassSelector extends ContentSequence
{
    ClassSelector(String value, int matchMode)
    {
        this.value = value;
        this.matchMode = matchMode;
    }

    /**
     * The class attribute holds a space-separated list; the selector matches when one of its
     * names equals the value.
     */
    @Override
    boolean matches(Attributes attributes)
    {
        // A missing class attribute never matches, whatever the match mode.
        String classes = attributes.getAttribute("class");
        if (classes == null)
            return false;

        // Trimming first keeps a leading space from giving an empty first name. An all-blank
        // attribute still splits into one empty name.
        for (String name : classes.trim().split("\\s+"))
        {
            // Match mode 2 compares names ignoring case; every other mode compares them exactly.
            if (matchMode == 2 ? Checks.equalsIgnoreCase(value, name) : StringUtils2.equals(value, name))
                return true;
        }
        return false;
    }

    @Override
    protected String name()
    {
        return value;
    }

    @Override
    VersionNumber specificity()
    {
        // All class selectors share one specificity of 0-1-0.
        return specificity;
    }

    @Override
    protected String toCss()
    {
        return "." + value;
    }

    private String value;

    private int matchMode;

    // specificity [0-1-0]
    private static VersionNumber specificity = new VersionNumber(0, 1, 0);
}
