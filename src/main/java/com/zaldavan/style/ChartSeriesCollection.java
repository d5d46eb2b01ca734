/*
 * Exposes a chart's data series as their legends, either by index or through an iterator.
 * getSeries fetches the list from the chart on every call; the iterator keeps the list it was
 * given.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

/** 图表序列集合 */
class ChartSeriesCollection implements Iterable {
    private ChartSeries chart;

    ChartSeriesCollection(ChartSeries chart) {
        this.chart = chart;
    }

    public StyleContext getSeries(int index) {
        return ((DataSeries2) getSeriesList().get(index)).getLegend();
    }

    @Override
	public Iterator iterator() {
        return new SeriesIterator(getSeriesList());
    }

    private ArrayList getSeriesList() {
        return chart.getLabels().getPlot().getSeries();
    }

    /** 图表序列迭代器 */
    private class SeriesIterator implements Iterator {
        private ArrayList series;
        private int index;
        private StyleContext current;

        SeriesIterator(ArrayList series) {
            index = -1;
            this.series = series;
            reset();
        }

        @Override
		public Object next() {
            return current;
        }

        @Override
		public boolean hasNext() {
            // hasNext advances the position and loads current, so it must be called exactly once
            // before each next. Calling next on its own only repeats the last value, which is null
            // at the start.
            index++;
            if (index >= series.size()) {
                return false;
            } else {
                current = ((DataSeries2) series.get(index)).getLegend();
                return true;
            }
        }

        public void reset() {
            index = -1;
            current = null;
        }

        @Override
		public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
