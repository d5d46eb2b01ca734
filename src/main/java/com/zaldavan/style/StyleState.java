/*
 * Holds state carried while styles inherit: a scale, a level, an enabled flag, tab data and an
 * optional parent BorderProperties. mergeWith combines that parent with another property set and
 * never returns null.
 */
package com.zaldavan.style;

class StyleState extends InheritingStyle
{
    private double scale;
    private BorderProperties parentState;
    private CharacterRun tabs;
    private int level;
    private boolean enabled;
    
    /**
     * tabs starts as a new CharacterRun; level and enabled keep the Java defaults 0 and false, and
     * parentState stays null until set.
     */
    StyleState() {
        this.tabs = new CharacterRun();
        this.scale = 0.0;
    }
    
    /**
     * Starts from next.copyAttributes() when next is present, then applies parentState: through
     * copyAttributes when there is no result yet, or through copyTo onto the result. With next and
     * parentState both null, a new BorderProperties is returned.
     */
    BorderProperties mergeWith(final BorderProperties next) throws Exception {
        BorderProperties result = null;
        if (next != null) {
            result = (BorderProperties)next.copyAttributes();
        }
        if (this.parentState != null) {
            if (result == null) {
                result = (BorderProperties)this.parentState.copyAttributes();
            }
            else {
                this.parentState.copyTo((PropertyCollection)result);
            }
        }
        if (result == null) {
            result = new BorderProperties();
        }
        return result;
    }
    
    BorderProperties getParentState() {
        return this.parentState;
    }
    
    void setParentState(final BorderProperties parentState) {
        this.parentState = parentState;
    }
    
    CharacterRun getTabs() {
        return this.tabs;
    }
    
    void setTabs(final CharacterRun tabs) {
        this.tabs = tabs;
    }
    
    double getScale() {
        return this.scale;
    }
    
    void setScale(final double scale) {
        this.scale = scale;
    }
    
    int getLevel() {
        return this.level;
    }
    
    void setLevel(final int level) {
        this.level = level;
    }
    
    boolean isEnabled() {
        return this.enabled;
    }
    
    void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
