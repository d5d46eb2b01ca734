package com.zaldavan.style;

/**
 * A registered listener that can be released; owner tells which object registered it, so one
 * owner is registered only once.
 */
interface Releasable {
    /**
     * May throw; the caller releasing the listener sees the failure.
     */
    void release() throws Exception;

    Object owner();
}
