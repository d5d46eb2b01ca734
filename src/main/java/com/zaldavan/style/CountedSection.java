/*
 * Holds two ints that are read and written as consecutive 32-bit values, first then second. It
 * prints as "-" when both are zero and as "first, second" otherwise.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.StringUtils2;

/**
 * A pair of integer values.
 */
class CountedSection {
    
    int first; //int
    int second; //int
    
    
    CountedSection() {
        this.first = 0;
        this.second = 0;
    }
    
    
    CountedSection(int first, int second) {
        this.first = first;
        this.second = second;
    }
    
    
    void read(BinaryReader r) throws Exception {
        
        this.first = r.readInt();
        this.second = r.readInt();
    }
    
    
    void write(BinaryWriter w) throws Exception {
        
        w.writeInt(this.first);
        w.writeInt(this.second);
    }
    
    
    @Override
    public String toString() {
        
        // Only the pair (0, 0) collapses to a dash, so (0, 5) still prints "0, 5".
        if (this.first == 0 && this.second == 0)
            return "-";
            
        return StringUtils2.format("{0}, {1}", new Object[]{this.first, this.second});
    }
}
