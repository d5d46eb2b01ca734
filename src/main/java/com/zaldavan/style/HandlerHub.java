/*
 * Keeps a list of NodeHandler objects for one TreeCompiler and routes field units to them. A
 * resolution first asks the owner's config and then each handler in registration order, and the
 * first non-null answer wins. Lookups and notifications walk the same list. The list is created on
 * the first add and set back to null when its last handler is removed, so null is the only empty
 * state.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ListUtils;

/*
 * HandlerHub 管理注册的 NodeHandler，并向它们分发单元。
 */
class HandlerHub {
    /**
     * Null whenever no handler is registered; hasHandlers tests exactly this, so an empty but
     * non-null list is never kept.
     */
    private ArrayList handlers;
    private TreeCompiler owner;

    HandlerHub(TreeCompiler owner) {
        this.owner = owner;
    }

    void addHandler(NodeHandler h) {
        if (!hasHandlers()) {
            handlers = new ArrayList();
        }

        ListUtils.addAndGetIndex(handlers, h);
    }

    void removeHandler(NodeHandler h) {
        if (!hasHandlers()) {
            return;
        }

        handlers.remove(h);

        if (handlers.size() == 0) {
            handlers = null;
        }
    }

    /**
     * Example: the config returns null, and handlers A then B are registered; A answers null and B
     * answers r, so r is returned without asking any handler after B. Null results from all of
     * them give null.
     */
    FormatBase findResolution(FieldBase t) throws Exception {
        if (owner.getConfig() != null) {
            FormatBase r = owner.getConfig().indexAdapter(t);
            if (r != null)
                return r;
        }

        if (hasHandlers()) {
            Iterator iterator = handlers.iterator();

            while (iterator.hasNext()) {
                FormatBase r = ((NodeHandler) iterator.next()).resolve(t);

                if (r != null)
                    return r;
            }
        }

        return null;
    }

    /**
     * The sequence value of an index entry (XE) field in the scope the last INDEX field set: a
     * handler answers it (ReferenceIndexer), as a pair for a page range.
     */
    FormatBase getSequenceValue(FieldBase t) throws Exception {
        return findResolution(t);
    }

    Object findHandlerValue(FieldBase t) {
        if (hasHandlers()) {
            Iterator iterator = handlers.iterator();

            while (iterator.hasNext()) {
                Object r = ((NodeHandler) iterator.next()).lookup(t);

                if (r != null)
                    return r;
            }
        }

        return null;
    }

    /**
     * Each handler is called in registration order; an exception from one stops the remaining
     * handlers from being called.
     */
    void notifyHandlers(FieldBase t) throws Exception {
        if (!hasHandlers())
            return;

        Iterator iterator = handlers.iterator();

        while (iterator.hasNext()) {
            ((NodeHandler) iterator.next()).handle(t);
        }
    }

    private boolean hasHandlers() {
        return handlers != null;
    }
}
