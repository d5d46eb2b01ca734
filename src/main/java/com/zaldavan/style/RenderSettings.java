/*
 * Holds four optional style references, and each getter creates its reference on first access,
 * except getFillRef, which does not. Because of that lazy creation, calling one of those getters
 * makes isEmpty false. copy starts from a shallow clone and replaces each non-null reference with
 * its own copy, so the copy shares no references with the original.
 */
package com.zaldavan.style;

class RenderSettings implements Cloneable {
    private EffectReference layoutSettings;
    private FillReference fontSettings;
    private IndexedRef borderSettings;
    private LineReference tabSettings;

    TextLabel createPrimary(ShapeContext h) throws Exception {
        // Creates tab settings if absent before delegating.
        return getTabSettings().create(h);
    }

    ShapeFill createSecondary(ShapeContext h) throws Exception {
        return getFontSettings().resolve(h);
    }

    RenderSettings copy() {
        // An empty instance copies as a fresh one, with no clone needed.
        if (isEmpty())
            return new RenderSettings();
        // The clone shares every reference at first, and the steps below replace each non-null one
        // with a copy.
        RenderSettings copy = (RenderSettings) cloneObject();
        if (this.layoutSettings != null)
            copy.setLayoutSettings((EffectReference) this.layoutSettings.copy());
        if (this.fontSettings != null)
            copy.setFontSettings((FillReference) this.fontSettings.copy());
        if (this.borderSettings != null)
            copy.borderSettings = ((IndexedRef) this.borderSettings.copy());
        if (this.tabSettings != null)
            copy.setTabSettings((LineReference) this.tabSettings.copy());
        return copy;
    }

    EffectReference getLayoutSettings() {
        if (this.layoutSettings == null)
            this.layoutSettings = new EffectReference();
        return this.layoutSettings;
    }

    void setLayoutSettings(EffectReference layoutSettings) {
        this.layoutSettings = layoutSettings;
    }

    FillReference getFontSettings() {
        if (this.fontSettings == null)
            this.fontSettings = new FillReference();
        return this.fontSettings;
    }

    void setFontSettings(FillReference fontSettings) {
        this.fontSettings = fontSettings;
    }

    /** The fill reference as read (a:fillRef), null when the style gives none. */
    FillReference getFillRef() {
        // Unlike getFontSettings, this returns the raw field without creating it, so callers can
        // see null.
        return this.fontSettings;
    }

    IndexedRef getFontReference() {
        // Backs borderSettings, which it creates on first access.
        if (this.borderSettings == null)
            this.borderSettings = new IndexedRef();
        return this.borderSettings;
    }

    void setBorderSettings(IndexedRef borderSettings) {
        this.borderSettings = borderSettings;
    }

    LineReference getTabSettings() {
        if (this.tabSettings == null)
            this.tabSettings = new LineReference();
        return this.tabSettings;
    }

    void setTabSettings(LineReference tabSettings) {
        this.tabSettings = tabSettings;
    }

    boolean isEmpty() {
        return (this.layoutSettings == null) && (this.fontSettings == null)
                && (this.borderSettings == null) && (this.tabSettings == null);
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone only throws here if Cloneable is missing, so the failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
