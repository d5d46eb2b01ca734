/*
 * Style properties whose style id is the kind given at construction, plus a level kept within -2
 * to 2. They are never nested or breakable, so isInlineNode treats a type-33 Paragraph carrying
 * them as not inline.
 */
package com.zaldavan.style;

class LevelProperties
extends StyleProperties2 {
    private int level = 0;
    private int kind;
    
    LevelProperties(int kind) {
        switch (kind) {
            case 7:
            case 8:
            case 11:
            case 12:
            case 14:
            case 16:
            case 24:
            case 25: {
                this.kind = kind;
                return;
            }
        }
        throw new IllegalStateException("Please report exception");
    }
    
    @Override
    boolean matchesNode(BookmarkElement e) {
        return isInlineNode(e);
    }
    
    int getLevel() {
        return this.level;
    }
    
    void setLevel(int l) {
        // The value is clamped first and 0 is then ignored: setLevel(5) stores 2, and setLevel(0)
        // keeps the earlier level.
        l = l < -2 ? -2 : (l > 2 ? 2 : l);
        if (l != 0) {
            this.level = l;
        }
    }
    
    @Override
    boolean isNested() {
        return false;
    }
    
    @Override
    boolean isBreakable() {
        return false;
    }
    
    @Override
    int getStyleId() {
        return this.kind;
    }
}
