/*
 * List of NamedMetric entries with a linear name search that returns the first match by
 * StringUtils2.equals, or null. Every entry is cast, so each one must be a NamedMetric.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import java.util.ArrayList;

class PropertyList2 extends ArrayList
{
    NamedMetric findByName(String sringName)
    {
        for (NamedMetric metric : (Iterable<NamedMetric>)this)
        {
            if (StringUtils2.equals(metric.getName(), sringName))
            {
                return metric;
            }
        }
        return null;
    }
}
