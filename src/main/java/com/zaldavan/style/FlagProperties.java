package com.zaldavan.style;

/**
 * Each setter stores the flag under its own key; the third argument equals the value, so only a
 * true setting marks the key as differing from its false default.
 */
class FlagProperties extends StyleProperties2 {
    
    @Override
    int getStyleId() {
        return 4;
    }
    
    /**
     * Keys run in steps of ten, but G uses 15120 and H uses 15110.
     */
    void setOptionA(boolean f) {
        setOrRemove(15050, f, f);
    }
    
    void setOptionB(boolean f) {
        setOrRemove(15060, f, f);
    }
    
    void setOptionC(boolean f) {
        setOrRemove(15070, f, f);
    }
    
    void setOptionD(boolean f) {
        setOrRemove(15080, f, f);
    }
    
    void setOptionE(boolean f) {
        setOrRemove(15090, f, f);
    }
    
    void setOptionF(boolean f) {
        setOrRemove(15100, f, f);
    }
    
    void setOptionG(boolean f) {
        setOrRemove(15120, f, f);
    }
    
    void setOptionH(boolean f) {
        setOrRemove(15110, f, f);
    }
}
