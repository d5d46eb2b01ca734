/*
 * Holds two matrices fixed at construction: getValue returns the first argument and getResult the
 * second.
 */
package com.zaldavan.style;

import imaging.Matrix;

class EffectContext {
    private Matrix end;
    private Matrix start;

    EffectContext(Matrix start, Matrix stop) {
        this.start = start;
        this.end = stop;
    }

    Matrix getValue() {
        return start;
    }

    Matrix getResult() {
        return end;
    }
}
