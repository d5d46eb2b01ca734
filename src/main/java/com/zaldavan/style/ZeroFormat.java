/*
 * Single shared FormatBase whose type code is 0, created when the class loads.
 */
package com.zaldavan.style;

class ZeroFormat extends FormatBase
{
    static ZeroFormat instance;
    
    private ZeroFormat() {
    }
    
    @Override
    int getType() {
        return 0;
    }
    
    static {
        ZeroFormat.instance = new ZeroFormat();
    }
}
