package com.zaldavan.style;

/**
 * Stand-in for the writer of DrawingML content parts (kind 11: a w14:contentPart that references
 * an ink part), which this code base does not have, nor any model or reader of ink parts: it
 * refuses, as DrawingMlWriter does for kinds it cannot write.
 */
final class ContentPartWriter {
    /**
     * Always throws, whatever the arguments, so callers must expect IllegalArgumentException for
     * kind 11.
     */
    static void writeContentPart(Container context, DmlContext docCtx) {
        throw new IllegalArgumentException("Writing ink content parts is not supported.");
    }
}
