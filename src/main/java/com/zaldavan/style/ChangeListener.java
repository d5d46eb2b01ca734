package com.zaldavan.style;

/**
 * Receives the warnings that reading, writing and layout report.
 */
public interface ChangeListener {
    /**
     * Takes one warning per call, as reading, writing or layout reports it.
     */
    void onChange(WarningInfo info);
}
