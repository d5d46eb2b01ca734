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
}
