package com.zaldavan.style;

import imaging.SortedArrayMap;

/**
 * Values under int ids, read with or without what the holder resolves for them.
 */
interface AttributeHolder
{
    /** The value for id, as the holder resolves it. */
    Object getAttribute(int id) throws Exception;

    /** The value kept for id, or null. */
    Object getAttributeValue(int id) throws Exception;

    /**
     * Stores the value kept for id.
     */
    void setAttribute(int id, Object value) throws Exception;

    /** The ids the holder knows. */
    SortedArrayMap getAttributeMap();
}
