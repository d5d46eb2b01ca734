/*
 * Single shared FormatBase whose type code is 9, created when the class loads.
 */
package com.zaldavan.style;

class NineFormat extends FormatBase
{
    static NineFormat instance;
    
    private NineFormat() {
    }
    
    @Override
    int getType() {
        return 9;
    }
    
    static {
        NineFormat.instance = new NineFormat();
    }
}
