package com.zaldavan.style;

/**
 * A handler registered with a HandlerHub: asked in turn to resolve a unit's format or value, and
 * told of each unit.
 */
interface NodeHandler {
    /**
     * Throws on failure, whereas lookup declares no checked exception.
     */
    FormatBase resolve(FieldBase unit) throws Exception;

    Object lookup(FieldBase unit);

    void handle(FieldBase unit) throws Exception;
}
