/*
 * Layout provider whose entity and info are always null; callers must handle null.
 */
package com.zaldavan.style;

class NullLayoutProvider implements LayoutProvider
{
    @Override
    public BaseLayoutEntity getEntity() {
        return null;
    }
    
    @Override
    public LayoutInfo getInfo() {
        return null;
    }
}
