package com.amazon.diagnostics;

import com.amazon.conversion.constants.ErrorCode;

/**
 * A conversion step failed; the message starts with the code of the failure when one is known.
 */
public class ConversionException extends Exception {
    public ConversionException(ErrorCode code, String message) {
        // The code is printed before the message; a null code prints as "null".
        super(code + ": " + message);
    }

    public ConversionException(ErrorCode code, String message, Throwable cause) {
        super(code + ": " + message, cause);
    }

    public ConversionException(Throwable cause) {
        // With no code, the message is taken from the cause.
        super(cause);
    }
}
