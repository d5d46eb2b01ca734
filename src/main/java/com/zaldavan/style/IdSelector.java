/*
 * Selector that matches an element whose id attribute equals a stored value. In match mode 2 the
 * comparison ignores case; in every other mode it uses StringUtils2.equals.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class IdSelector extends ContentSequence
{
    IdSelector(String value, int matchMode)
    {
        this.value = value;
        this.matchMode = matchMode;
    }

    @Override
    boolean matches(Attributes attributes)
    {
        String id = attributes.getAttribute("id");
        // An element without an id never matches, whatever the mode.
        if (id == null)
            return false;

        if (matchMode == 2)
            return Checks.equalsIgnoreCase(value, id);

        return StringUtils2.equals(value, id);
    }

    @Override
    protected String name()
    {
        return value;
    }

    /**
     * Every instance returns the one shared static triple instead of building a new one.
     */
    @Override
    VersionNumber specificity()
    {
        return specificity;
    }

    @Override
    protected String toCss()
    {
        return "#" + value;
    }

    private String value;

    private int matchMode;

    // specificity [1-0-0]
    private static VersionNumber specificity = new VersionNumber(1, 0, 0);
}
