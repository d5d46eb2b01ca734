/*
 * Unchecked IllegalStateException raised when a value falls outside its supported range.
 */
package com.zaldavan.style;

/** 值域溢出异常 */
class RangeOverflowException extends IllegalStateException {
    public RangeOverflowException(String str) {
        super(str);
    }
}
