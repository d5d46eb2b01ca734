package com.zaldavan.style;

/**
 * Writes, for the HTML text writer, what a run of the given kind needs before its text.
 */
interface BidiWriter {
    /**
     * Called once for each run, before that run's text is written.
     */
    void writeText(CharacterFormat format, int kind) throws Exception;
}
