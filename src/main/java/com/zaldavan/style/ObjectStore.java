/*
 * Thin wrapper that stores and fetches objects under int ids through a DictStore created per
 * instance.
 */
package com.zaldavan.style;

import imaging.DictStore;

class ObjectStore {
    private DictStore store;

    ObjectStore() {
        super();
        store = new DictStore();
    }

    void put(int id, Object value) {
        store.put(id, value);
    }

    Object get(int id) {
        return store.get(id);
    }
}
