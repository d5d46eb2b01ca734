// Stands in for the maker's metrics library (com.amazon.common.metrics.Metrics): a set of named
// counts, each summed over the calls that add to it.
package com.amazon.common.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.measure.unit.Unit;

public class Metrics {
    private final Map<String, Double> counts = new LinkedHashMap<>();

    public void addCount(String name, double value, Unit<?> unit) {
        counts.merge(name + " (" + unit + ")", value, Double::sum);
    }

    @Override
    public String toString() {
        return counts.toString();
    }
}
