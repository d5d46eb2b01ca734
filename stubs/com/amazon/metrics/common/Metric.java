// Stands in for the maker's metrics library (com.amazon.metrics.common.Metric): the kinds of
// metric that a MetricsRecorder takes.
package com.amazon.metrics.common;

public final class Metric {

    public enum Type {
        COUNT_METRIC
    }

    private Metric() {
    }
}
