/*
 * A stack of format values; popping an empty stack returns a syntax-error value instead of
 * throwing.
 */
package com.zaldavan.style;

import imaging.ReversedStack;

class StateStack {

    private ReversedStack stack;

    StateStack() {
        this.stack = new ReversedStack();
    }

    void push(FormatBase object) {
        this.stack.push((Object) object);
    }

    FormatBase pop() {
        if (this.stack.getCount() == 0) {
            return ParseErrorField.syntaxError();
        }
        return (FormatBase) this.stack.pop();
    }

    int size() {
        return this.stack.getCount();
    }
}
