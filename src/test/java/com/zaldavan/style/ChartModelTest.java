package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Copies of a DrawingML text body (the paragraphs a shape or a chart title holds). */
class ChartModelTest {

    @Test
    void copyOfEmptyBodyKeepsItsOwnParagraphs() {
        ChartModel source = new ChartModel();
        source.getSeries();

        ChartModel copy = source.copy();
        copy.addSeries(new ElementGroup());

        assertEquals(1, copy.getSeries().size());
        assertEquals(0, source.getSeries().size());
    }

    @Test
    void copyOfLegendWithNoEntriesKeepsItsOwnEntries() {
        LayoutState2 source = new LayoutState2();

        LayoutState2 copy = source.copy();
        LegendEntry entry = new LegendEntry();
        entry.setIndex(2);
        copy.addItem(entry);

        assertEquals(1, copy.getItems().size());
        assertEquals(0, source.getItems().size());
    }
}
