/*
 * Keeps event listeners in a singly linked chain plus one separate single listener, and forwards
 * each of four event kinds to all of them. The dispatch methods map start, end, text and stop to
 * codes 0 to 3, which dispatchTo turns into onStart, onEnd, onChange and onError calls. Chain
 * listeners are called in the order they were added, and the single listener last. An exception
 * from any listener propagates and skips the remaining calls.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;

class ListenerList {
    private ElementListener singleListener;
    private Node2 head;

    void dispatchStart(ElementEvent v) throws Exception {
        dispatch(0, v);
    }

    void dispatchEnd(ElementEvent v) throws Exception {
        dispatch(1, v);
    }

    void dispatchText(ElementEvent v) throws Exception {
        dispatch(2, v);
    }

    void dispatchStop(ElementEvent v) throws Exception {
        dispatch(3, v);
    }

    private void dispatch(int nodeState, ElementEvent v) throws Exception {
        // The next link is read before the listener runs, so a listener that removes itself, which
        // clears its node's link, does not cut the walk short.
        Node2 current = head;
        while (current != null) {
            Node2 next = current.getNext();
            dispatchTo(current.getListener(), nodeState, v);
            current = next;
        }
        if (singleListener != null) {
            dispatchTo(singleListener, nodeState, v);
        }
    }

    private static void dispatchTo(ElementListener listener, int nodeState, ElementEvent v) throws Exception {
        switch (nodeState) {
            case 0:
                listener.onStart(v);
                break;
            case 1:
                listener.onEnd(v);
                break;
            case 2:
                listener.onChange(v);
                break;
            case 3:
                listener.onError(v);
                break;
            default:
                // Not reachable through the four dispatch methods, which pass only 0 to 3.
                throw new IllegalArgumentException("Parameter name: nodeState");
        }
    }

    /**
     * Appends at the tail after walking the chain; duplicates are not checked, so a listener added
     * twice is called twice per event.
     */
    void add(ElementListener listener) {
        Node2 next = new Node2(listener);
        if (head == null) {
            head = next;
        } else {
            Node2 last = head;
            while (last.getNext() != null) {
                last = last.getNext();
            }
            last.setNext(next);
        }
    }

    /**
     * Removes only the first node holding this exact reference, compared by identity rather than
     * equals, and returns false when none does; the single listener is never touched here.
     */
    boolean remove(ElementListener listener) {
        Node2 previous = null;
        Node2 current = head;
        while (current != null) {
            if (ObjectUtils.isSameReference(current.getListener(), listener)) {
                if (current == head) {
                    head = current.getNext();
                } else {
                    previous.setNext(current.getNext());
                }
                current.setNext(null);
                return true;
            }
            previous = current;
            current = current.getNext();
        }
        return false;
    }

    ElementListener getSingleListener() {
        return singleListener;
    }

    /**
     * Replaces any earlier single listener; null turns it off.
     */
    void setSingleListener(ElementListener value) {
        singleListener = value;
    }

    /**
     * Empty only when both the chain and the single listener are unset.
     */
    boolean isEmpty() {
        return head == null && singleListener == null;
    }

    private class Node2 {
        private ElementListener listener;
        private Node2 next;

        Node2(ElementListener listener) {
            this.listener = listener;
        }

        ElementListener getListener() {
            return listener;
        }

        Node2 getNext() {
            return next;
        }

        void setNext(Node2 value) {
            next = value;
        }
    }
}
