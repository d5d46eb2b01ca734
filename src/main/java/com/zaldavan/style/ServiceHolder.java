/*
 * Owns one ListenerRegistry2, created with the holder, and returns that same instance on each
 * call.
 */
package com.zaldavan.style;

/*
 * ServiceHolder 持有编译过程中使用的 ListenerRegistry2。
 */
class ServiceHolder {
    private ListenerRegistry2 linkSet = new ListenerRegistry2();

    ListenerRegistry2 getLinkSet() {
        return linkSet;
    }
}
