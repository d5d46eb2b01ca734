/*
 * Holds eight boolean settings for style id 4: hiding each of four edges, and striking
 * horizontally, vertically or along either diagonal.
 */
package com.zaldavan.style;

class FlagProperties extends StyleProperties2 {
    
    @Override
    int getStyleId() {
        return 4;
    }
    
    /**
     * Keys run in steps of ten, but strike-vertical uses 15120 and strike top-left to bottom-right 15110.
     */
    void setHideBottom(boolean f) {
        // f also serves as the keep flag, so only true is stored, and false matches the shared
        // false default.
        setOrRemove(15050, f, f);
    }
    
    void setHideTop(boolean f) {
        setOrRemove(15060, f, f);
    }
    
    void setHideLeft(boolean f) {
        setOrRemove(15070, f, f);
    }
    
    void setHideRight(boolean f) {
        setOrRemove(15080, f, f);
    }
    
    void setStrikeBottomLeftToTopRight(boolean f) {
        setOrRemove(15090, f, f);
    }
    
    void setStrikeHorizontal(boolean f) {
        setOrRemove(15100, f, f);
    }
    
    void setStrikeVertical(boolean f) {
        setOrRemove(15120, f, f);
    }
    
    void setStrikeTopLeftToBottomRight(boolean f) {
        setOrRemove(15110, f, f);
    }
}
