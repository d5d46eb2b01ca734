/*
 * Pairs a LineFormat2 with a ratio; it counts as valid when the line format reports enabled.
 */
package com.zaldavan.style;

class NumberHolder
{
    LineFormat2 value;
    double ratio;
    
    NumberHolder() {
        this.value = new LineFormat2();
        this.ratio = 0.0;
    }
    
    boolean isValid() throws Exception {
        return this.value.isEnabled();
    }
}
