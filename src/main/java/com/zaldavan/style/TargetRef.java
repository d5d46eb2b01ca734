/*
 * Adds a single TableStyle target to InheritingStyle; it stays null until setTarget.
 */
package com.zaldavan.style;

class TargetRef extends InheritingStyle
{
    private TableStyle target;
    
    TableStyle getTarget() {
        return this.target;
    }
    
    void setTarget(final TableStyle target) {
        this.target = target;
    }
}
