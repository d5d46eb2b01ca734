// Stands in for the maker's metrics library (com.amazon.metrics.common.MetricsRecorder): it sums
// the values added under each name, sub-name and dimension, and logs each addition.
package com.amazon.metrics.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetricsRecorder {
    private static final Logger log = LogManager.getLogger(MetricsRecorder.class);
    private final Map<String, Long> totals = new ConcurrentHashMap<>();

    /**
     * @param subName   a finer name, or null
     * @param dimension what the value is counted for, such as a file extension, or null
     */
    public void addMetric(String name, String subName, long value, String dimension, Metric.Type type) {
        String key = name + (subName == null ? "" : "." + subName) + (dimension == null ? "" : "[" + dimension + "]");
        long total = totals.merge(key, value, Long::sum);
        log.debug("{} {} += {} ({})", type, key, value, total);
    }
}
