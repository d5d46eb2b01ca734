/*
 * List of PropertyGroup entries, searched in order by metric name. The first match across the
 * groups' property lists wins, and null means no group matched.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class PropertyGroupList extends ArrayList
{
    NamedMetric findByName(String sringName)
    {
        final int size = size();
        for (int i = 0; i < size; i++)
        {
            NamedMetric metric =
                    ((PropertyGroup)super.get(i)).getProperties().findByName(sringName);
            if (metric != null)
            {
                return metric;
            }
        }
        return null;
    }
}
