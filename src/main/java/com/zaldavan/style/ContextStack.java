/*
 * Keeps the stack of RTF style contexts for a reader: the constructor pushes a root context, and
 * each push builds a child context from current() and the keyword that opened the group.
 */
package com.zaldavan.style;

import imaging.ReversedStack;

class ContextStack {
    private RtfReaderContext owner;
    private RtfStyleContext top;
    private ReversedStack stack;

    ContextStack(RtfReaderContext rtfReaderContext) {
        this.stack = new ReversedStack();
        this.owner = rtfReaderContext;
        this.top = new RtfStyleContext(this.owner);
        this.stack.push(this.top);
    }

    void push(RtfKeyword rtfKeyword) throws Exception {
        this.top = new RtfStyleContext(this.owner, this.current(), rtfKeyword);
        this.stack.push(this.top);
    }

    void pop() {
        this.top = (RtfStyleContext) this.stack.pop();
    }

    /**
     * While the stack holds entries the answer is its top entry; the top field is read only once
     * the stack is empty, and after pop it holds the context just removed.
     */
    RtfStyleContext current() {
        if (this.depth() > 0) {
            return (RtfStyleContext) this.stack.peek();
        }

        return this.top;
    }

    RtfStyleContext currentNode() {
        return this.current().getParent();
    }

    int depth() {
        return this.stack.getCount();
    }

}
