/*
 * Keeps one accent character for style id 2 under key 15040, and setAccent clamps it before
 * storing.
 */
package com.zaldavan.style;

class AccentProperties extends StyleProperties2 {
    // Moves the character into the combining diacritical mark ranges.
    private static char clampCombining(char accent) {
        // Values between the two ranges split at U+121F, so U+1000 becomes U+036F and U+2000
        // becomes U+20D0, while U+2100 becomes U+20EF.
        return accent < '\u0300' ? '\u0300' : (accent > '\u036f' && accent < '\u20d0' ? (accent < '\u121f' ? '\u036f' : '\u20d0') : (accent > '\u20ef' ? '\u20ef' : accent));
    }
    
    @Override
    int getStyleId() {
        return 2;
    }
    
    char getAccent() {
        return (Character) this.getOrDefault(15040);
    }
    
    void setAccent(char accent) {
        accent = clampCombining(accent);
        // The value is kept only when it differs from the U+0302 default in StyleProperties2.
        setOrRemove(15040, accent, accent != '\u0302');
    }
}
