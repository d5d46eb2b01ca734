package com.zaldavan.style;

import imaging.Paint2;

/**
 * A render context that carries only a theme (and optionally a layout) without a document, used where
 * shapes outside a document, such as chart parts, resolve theme colours and fonts.
 */
class ThemeStyleSource implements RenderContext3 {
    private FontTable theme;
    private StyleContext2 layout;
    private ShadowRenderer styles;

    ThemeStyleSource(FontTable theme, StyleContext2 layout) {
        this.theme = theme;
        // layout may be null here; getStyleContext then creates a default one.
        this.layout = layout;
    }

    @Override
    public Paint2 getBox() {
        // This goes through getStyleContext, so it may create the default layout.
        return getStyleContext().getBox();
    }

    @Override
    public FontResolver getStyleSheet() {
        // Theme fonts are resolved through a document; without one there is no font resolver.
        return null;
    }

    @Override
    public FontTable getTheme() {
        return theme;
    }

    @Override
    public StyleContext2 getStyleContext() {
        // Created lazily when the constructor received no layout, as in ThemeContext.
        if (layout == null) {
            layout = new RenderContext4();
        }
        return layout;
    }

    @Override
    public ShadowRenderer getResolver() {
        if (styles == null) {
            // The resolver is created on the first call and reused afterwards.
            styles = new ShadowRenderer();
        }
        return styles;
    }

    @Override
    public Document2 getStream() {
        // This source stands for no document.
        return null;
    }
}
