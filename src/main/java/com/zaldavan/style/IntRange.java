/*
 * Holds a min and max pair; both start at Integer.MIN_VALUE, and SectionStyle treats that value in
 * max as unset.
 */
package com.zaldavan.style;

class IntRange extends InheritingStyle
{
    private int min;
    private int max;
    
    IntRange() {
        this.min = Integer.MIN_VALUE;
        this.max = Integer.MIN_VALUE;
    }
    
    int getMin() {
        return this.min;
    }
    
    void setMin(final int min) {
        this.min = min;
    }
    
    int getMax() {
        return this.max;
    }
    
    void setMax(final int max) {
        this.max = max;
    }
}
