/*
 * Holds a label and an optional field argument; toDisplayString appends the argument's formatted
 * value after a space, so label "A" with a detail that formats to "B" gives "A B", and no detail
 * gives just "A".
 */
package com.zaldavan.style;

import imaging.TextBuilders;

class NameCache
{
    private String label;
    private FieldArgument detail;

    NameCache(String label, FieldArgument detail)
    {
        this.label = label;
        this.detail = detail;
    }

    String toDisplayString() throws Exception
    {
        StringBuilder sb = new StringBuilder(label);
        if (hasDetail())
            TextBuilders.appendFormat(sb, " {0}", new Object[] { detail.formatValue(false, false) });
        return sb.toString();
    }

    String getLabel()
    {
        return label;
    }

    FieldArgument getDetail()
    {
        return detail;
    }

    boolean hasDetail()
    {
        return detail != null;
    }
}
