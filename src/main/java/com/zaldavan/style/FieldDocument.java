package com.zaldavan.style;

import imaging.FontCache;

/**
 * A field whose format text holds <<prefix_NAME_suffix>> tokens (ADDRESSBLOCK, GREETINGLINE):
 * FieldTextRenderer finds the tokens and asks the field for each token's text.
 */
interface FieldDocument {
    Context getDocumentContext();

    /**
     * The format text with its tokens.
     */
    String getMirrorText() throws Exception;

    /**
     * Token names mapped to the merge field names they stand for.
     */
    FontCache getCache();

    /**
     * Gives one token's text; the engine's getFieldValue supplies the merge field values by name.
     */
    String evaluateMatch(FieldEvaluator engine, FieldMatch match) throws Exception;
}
