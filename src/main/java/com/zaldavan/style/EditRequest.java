package com.zaldavan.style;

/**
 * How ShapeEditDispatcher applies a field edit: whether shape creation is deferred (the shape field
 * stays in place) and where the warnings of removed nodes go.
 */
class EditRequest {
    private final boolean deferred;
    private final ChangeListener listener;

    /**
     * listener may be null.
     */
    EditRequest(boolean deferred, ChangeListener listener) {
        this.deferred = deferred;
        this.listener = listener;
    }

    boolean isDeferred() {
        return deferred;
    }

    /** The warning receiver; null drops the warnings. */
    ChangeListener getListener() {
        return listener;
    }
}
