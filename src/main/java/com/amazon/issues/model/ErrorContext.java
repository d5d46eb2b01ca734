package com.amazon.issues.model;

/**
 * Where in the source an error happened: the node's name and its source id, either of which may
 * be null.
 */
public final class ErrorContext {
    private final String nodeName;
    private final String sourceId;

    public ErrorContext(String nodeName, String sourceId) {
        this.nodeName = nodeName;
        this.sourceId = sourceId;
    }

    @Override
    public String toString() {
        // Example: ("math", "m1") gives "node math (source id m1)"; with a null id it gives "node
        // math".
        return "node " + nodeName + (sourceId == null ? "" : " (source id " + sourceId + ")");
    }
}
