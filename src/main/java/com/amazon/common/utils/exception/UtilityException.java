package com.amazon.common.utils.exception;

/**
 * A file utility could not do its work.
 */
public class UtilityException extends Exception {

    public UtilityException(String message, Throwable cause) {
        // The cause may be null, as it is for a zip entry outside the target.
        super(message, cause);
    }
}
