/*
 * Base for the style property sets. One static defaults table is filled once in the static
 * initializer and returned by getDefaults for every subclass. Subclasses supply getStyleId and may
 * override isNested and isBreakable. isNested picks how matchesNode tests a node, and isBreakable
 * is what isInlineNode asks of a type-33 Paragraph's properties.
 */
package com.zaldavan.style;

abstract class StyleProperties2
extends PropertyCollection {
    /**
     * Being static, this one table is shared by instances of every subclass.
     */
    private static PropertyCollection defaults = new EmptyProperty();
    
    static {
        defaults.put(15010, 1);
        defaults.put(15030, 1);
        defaults.put(15040, '\u0302');
        defaults.put(15050, false);
        defaults.put(15060, false);
        defaults.put(15070, false);
        defaults.put(15080, false);
        defaults.put(15090, false);
        defaults.put(15100, false);
        defaults.put(15110, false);
        defaults.put(15120, false);
        defaults.put(15130, false);
        defaults.put(15140, false);
        defaults.put(15170, false);
        defaults.put(15160, true);
        defaults.put(15180, '(');
        defaults.put(15190, ')');
        defaults.put(15200, '\u2502');
        defaults.put(15210, false);
        defaults.put(15220, 0);
        defaults.put(15270, 0);
        defaults.put(15260, 0);
        defaults.put(15230, 2);
        defaults.put(15240, false);
        defaults.put(15250, false);
        defaults.put(15290, 1);
        defaults.put(15300, 0);
        defaults.put(15280, '\u23df');
        defaults.put(15310, true);
        defaults.put(15320, false);
        defaults.put(15330, false);
        defaults.put(15450, false);
        defaults.put(15340, false);
        defaults.put(15460, 0);
        defaults.put(15470, false);
        defaults.put(15480, 0);
        defaults.put(15490, 0);
        defaults.put(15500, 0);
        defaults.put(15510, -1);
        defaults.put(15520, false);
        defaults.put(15530, false);
        defaults.put(15045, '\u222b');
        defaults.put(15540, false);
        defaults.put(15550, false);
    }
    
    boolean matchesNode(BookmarkElement e) {
        // When nested, only a type-33 node whose Paragraph properties report style id 8 matches.
        // Otherwise the check falls back to isInlineNode.
        return this.isNested() ? ((e.getNodeType() == 33 && ((Paragraph)e).getProperties().getStyleId() == 8) ? 1 : 0) != 0 : StyleProperties2.isInlineNode(e);
    }
    
    static boolean isInlineNode(BookmarkElement x) {
        boolean b;
        switch (x.getNodeType()) {
            case 33: {
                // Type 33 defers to the Paragraph's properties: LevelProperties answers false
                // here, and the base class answers true.
                b = ((Paragraph)x).getProperties().isBreakable();
                break;
            }
            case 18: 
            case 19: 
            case 20: 
            case 21: 
            case 22: 
            case 23: 
            case 24: 
            case 26: 
            case 27: 
            case 31: 
            case 32: 
            case 9: 
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: 
            case 15: 
            case 16: {
                b = true;
                break;
            }
            default: {
                // Any node type not listed above counts as not inline.
                b = false;
            }
        }
        return b;
    }
    
    abstract int getStyleId();
    
    boolean isNested() {
        return true;
    }
    
    boolean isBreakable() {
        return true;
    }
    
    @Override
    protected PropertyCollection getDefaults() {
        return defaults;
    }

    void setAttribute(int key, Object value) {
        // Writes through setValue with no comparison against the default.
        setValue(key, value);
    }

    /**
     * Turns over a 0/1 position setting (15290 and 15300: where an under/over group puts its
     * character and how it aligns), so each MathML munder or mover that applies it flips it once.
     */
    void addFlag(int key) {
        // An unset value flips from its default: on unset 15290 (default 1), the first call stores
        // 0 and the next stores 1. The stored value must be an Integer for the cast to succeed.
        setValue(key, 1 - (Integer) getOrDefault(key));
    }
}
