package com.zaldavan.style;

/**
 * A story that wraps another part: its layout is rebuilt from the content range it covers.
 */
interface WrappedStory {

    AbstractPart getWrappedPart();

    /**
     * Returned as Object, so callers must know its type and cast it.
     */
    Object getContent();
}
