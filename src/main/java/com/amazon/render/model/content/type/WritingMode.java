package com.amazon.render.model.content.type;

/**
 * The CSS writing modes, which say in which direction lines advance.
 */
public enum WritingMode {
    /**
     * These follow the CSS keywords horizontal-tb, vertical-rl and vertical-lr.
     */
    HORIZONTAL_TB, VERTICAL_RL, VERTICAL_LR
}
