package com.amazon.render.model.content.type;

/**
 * The inline direction of text.
 */
public enum Direction {
    /**
     * Two values only; there is no neutral or automatic direction.
     */
    LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
