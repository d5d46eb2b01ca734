/*
 * Spacing settings for style id 9, each stored only when it differs from its default: 2 for 15230,
 * 0 for 15260 and 15270, and false for the flags.
 */
package com.zaldavan.style;

class SpacingProperties extends StyleProperties2 {
    
    @Override
    int getStyleId() {
        return 9;
    }
    
    void setBaseJustification(int gap) {
        setOrRemove(15230, gap, gap != 2);
    }
    
    void setGapFlagA(boolean x) {
        setOrRemove(15240, x, x);
    }
    
    void setGapFlagB(boolean x) {
        setOrRemove(15250, x, x);
    }
    
    int getTopInset() {
        // This reads 15270, the key that setRowSpacingRule writes, and getBottomInset likewise
        // reads the 15260 that setRowSpacing writes.
        return (Integer) getOrDefault(15270);
    }
    
    void setRowSpacingRule(int t) {
        setOrRemove(15270, t, t != 0);
    }
    
    int getBottomInset() {
        return (Integer) getOrDefault(15260);
    }
    
    void setRowSpacing(int b) {
        setOrRemove(15260, b, b != 0);
    }
}
