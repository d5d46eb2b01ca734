package com.amazon.render.model.content.type;

/**
 * What a recorded change did to the content.
 */
public enum ChangeAction {
    /**
     * ADDED is the only action a change can carry.
     */
    ADDED
}
