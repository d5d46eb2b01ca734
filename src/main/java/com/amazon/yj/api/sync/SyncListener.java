package com.amazon.yj.api.sync;

import com.amazon.diagnostics.MathSpeechException;
import com.amazon.svg.dom.SvgDocument;

/**
 * Told of the changes that an editor syncs: single properties and saved documents.
 */
public interface SyncListener {

    /**
     * Implementations may throw MathSpeechException, so callers of both methods must handle or
     * pass it on.
     */
    void onProperty(String property, String value) throws MathSpeechException;

    void onSave(SvgDocument doc) throws MathSpeechException;
}
