/*
 * Declares a store of page items addressed by index, with per-index flags, loading, reading,
 * removal and clearing.
 */
package com.zaldavan.style;

interface PageStore {
    Object getItem(int pageIndex);
    Object loadItem(int pageNumber) throws Exception;
    Object readItem(int save) throws Exception;

    void setFlags(int i, Object o);
    int getFlags(int i);
    int size();
    void removeItem(int pageIndex);
    void clear();
}
