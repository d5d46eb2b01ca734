/*
 * Holds one master, start and end Marker plus a label; attach fills a slot and links the marker
 * back, and indexOf maps a marker to its slot.
 */
package com.zaldavan.style;

class MarkerGroup
{
    private Marker master;
    private Marker start;
    private Marker end;
    private String label;

    void attach(Marker marker, int position)
    {
        switch (position)
        {
            case 1:
                // Each slot takes one marker only; a second attach to it, or a position outside 1
                // to 3, throws before setGroup, leaving the marker unchanged.
                if (master != null)
                {
                    throw new IllegalStateException("Master value already initialized.");
                }
                master = marker;
                break;
            case 2:
                if (start != null)
                {
                    throw new IllegalStateException("Start value already initialized.");
                }
                start = marker;
                break;
            case 3:
                if (end != null)
                {
                    throw new IllegalStateException("End value already initialized.");
                }
                end = marker;
                break;
            default:
                throw new IllegalStateException("Unexpected marker type.");

        }
        marker.setGroup(this);
    }

    Marker getMaster()
    {
        return master;
    }

    Marker getStart()
    {
        return start;
    }

    Marker getEnd()
    {
        return end;
    }

    String getLabel()
    {
        return label;
    }

    void setLabel(String label)
    {
        this.label = label;
    }

    int indexOf(Marker m)
    {
        // Compares by identity in master, start, end order, so a marker held in two slots reports
        // the lower number; a marker in none gives 0.
        if (m == master)
        {
            return 1;
        }
        if (m == start)
        {
            return 2;
        }
        if (m == end)
        {
            return 3;
        }
        return 0;
    }
}
