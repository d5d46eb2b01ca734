/*
 * Keeps one integer index for style id 3 under key 15030, stored only when it differs from the
 * default 1.
 */
package com.zaldavan.style;

class IndexProperties extends StyleProperties2 {
    
    @Override
    int getStyleId() {
        return 3;
    }
    
    int getIndex() {
        return (Integer) getOrDefault(15030);
    }
    
    void setIndex(int index) {
        setOrRemove(15030, index, index != 1);
    }
}
