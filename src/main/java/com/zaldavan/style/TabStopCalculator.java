package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Comparator;

import imaging.Units;

/**
 * The tab stops of a paragraph as laid out, in points: its own stops (cleared and bar stops left
 * out), on a first line the hanging indent, then the document's default stops up to the furthest
 * tab position a paragraph may hold (1584 points).
 */
final class TabStopCalculator
{
    static TabStop2[] computeTabStops(Document3 paragraph, boolean firstLine) throws Exception
    {
        ArrayList<TabStop2> stops = new ArrayList<TabStop2>();
        // Own stops come resolved through the paragraph style chain and the document defaults.
        TabStopMap own = paragraph.getRun(1).getTabStops();
        double last = 0;
        for (int i = 0; own != null && i < own.getCount(); i++)
        {
            TabStop stop = own.getTab(i);
            if (stop.isClear() || stop.getAlignment() == TabAlignment.BAR)
                continue;
            stops.add(new TabStop2(stop.getPosition(), stop.getAlignment(), stop.getLeader(), false));
            last = Math.max(last, stop.getPosition());
        }

        StyleOutput format = paragraph.getFormat();
        if (firstLine && format.getFirstLineIndent() < 0)
            stops.add(new TabStop2(format.getLeftIndent(), TabAlignment.LEFT, TabLeader.NONE, true));

        double interval = Units.twipsToPoints(paragraph.getDocument().getSettings().defaultTabStop);
        if (interval > 0)
        {
            for (double position = (Math.floor(last / interval) + 1) * interval; position <= 1584; position += interval)
                stops.add(new TabStop2(position, TabAlignment.LEFT, TabLeader.NONE, true));
        }

        stops.sort(Comparator.comparingDouble(TabStop2::getPosition));
        return stops.toArray(new TabStop2[0]);
    }
}
