package com.amazon.diagnostics;

import com.amazon.conversion.constants.ErrorCode;
import com.amazon.issues.model.ErrorContext;

/**
 * A math equation could not be converted; the message says which code failed and at which source
 * node.
 */
public class MathSpeechException extends Exception {

    public MathSpeechException(ErrorCode code, ErrorContext errorContext) {
        // Example message: "<code> at node math (source id m1)", with the node part from
        // ErrorContext.
        super(code + " at " + errorContext);
    }
}
