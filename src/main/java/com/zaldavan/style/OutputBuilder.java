package com.zaldavan.style;

/**
 * Supplies the run formatting that inserted result text takes, built afresh on each call.
 */
interface OutputBuilder {
    BorderProperties buildOutput() throws Exception;
}
