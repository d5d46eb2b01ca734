/*
 * Keeps PassListener objects in insertion order, in a list created on the first add and reset to
 * null when emptied. A pass number can be broadcast to all of them, or they can be chained over
 * one field unit, where each listener can replace the unit or stop the chain.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ListUtils;

/*
 * ListenerChain 维护编译监听器，并按添加顺序依次调用它们。
 */
class ListenerChain {
    private ArrayList items;

    void addListener(PassListener c) {
        if (isEmpty()) {
            this.items = new ArrayList();
        }

        ListUtils.addAndGetIndex(this.items, c);
    }

    void removeListener(PassListener c) {
        if (isEmpty()) {
            return;
        }

        items.remove(c);

        if (items.size() == 0) {
            items = null;
        }
    }

    void notifyPass(int pass) throws Exception {
        if (isEmpty())
            return;

        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            ((PassListener) iterator.next()).onPass(pass);
        }
    }

    /**
     * The unit passes from listener to listener: code 0 continues with the result's node, codes 1
     * and 2 return that result at once, and any other code throws. Example: listener A returns
     * code 0 with unit u2, and B returns code 1; B is called on u2, and its result is returned.
     * With no listeners the result is null; otherwise it is the last listener's result.
     */
    StepResult chainListeners(FieldBase o, boolean isLocal) throws Exception {
        if (isEmpty())
            return null;

        int code;
        StepResult r = null;
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            r = ((PassListener) iterator.next()).apply(o, isLocal);
            code = r.getCode();

            switch (code) {
                default:
                    throw new IllegalStateException();
                case 1:
                case 2:
                    return r;
                case 0:
                    break;
            }

            o = r.getNode();
        }

        return r;
    }

    /**
     * True exactly when items is null, which add and remove keep as the only empty state.
     */
    boolean isEmpty() {
        return items == null;
    }
}
