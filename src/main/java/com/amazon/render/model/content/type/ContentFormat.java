package com.amazon.render.model.content.type;

/**
 * The formats that a style can be converted for.
 */
public enum ContentFormat {
    /**
     * KVG is the only format a style can be converted for.
     */
    KVG
}
