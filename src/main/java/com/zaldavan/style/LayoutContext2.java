/*
 * Holds the references used by one layout context: two ModelId values, a color scheme, two style
 * definitions, a depth and a parent link through which contexts can form a chain. The two
 * FontCache stores are created lazily, each in its own field, on first access.
 */
package com.zaldavan.style;

import imaging.FontCache;

class LayoutContext2 {
    ModelId getShape() {
        return shape;
    }


    void setShape(ModelId shape) {
        this.shape = shape;
    }


    int getDepth() {
        return depth;
    }


    void setDepth(int depth) {
        this.depth = depth;
    }


    ModelId getTextShape() {
        return textShape;
    }


    void setTextShape(ModelId textShape) {
        this.textShape = textShape;
    }


    ChartModel getColorScheme() {
        return colorScheme;
    }


    void setColorScheme(ChartModel colorScheme) {
        this.colorScheme = colorScheme;
    }


    ShapeProperties2 getStyleDef() {
        return styleDef;
    }


    void setStyleDef(ShapeProperties2 styleDef) {
        this.styleDef = styleDef;
    }


    PointProperties getQuickStyle() {
        return quickStyle;
    }


    void setQuickStyle(PointProperties quickStyle) {
        this.quickStyle = quickStyle;
    }


    LayoutContext2 getParent() {
        return parent;
    }


    void setParent(LayoutContext2 parent) {
        this.parent = parent;
    }


    /**
     * Never returns null. The first call creates the cache, and later calls return that same
     * instance, which is separate from the getExtraStore cache.
     */
    FontCache getExtraData() {
        if (this.extraData == null) {
            this.extraData = new FontCache();
        }

        return this.extraData;
    }


    /**
     * Uses the same lazy creation as getExtraData, but keeps its own instance.
     */
    FontCache getExtraStore() {
        if (this.extraStore == null) {
            this.extraStore = new FontCache();
        }

        return this.extraStore;
    }


    private ModelId shape;
    private int depth = 2;
    private ModelId textShape;
    private ChartModel colorScheme;
    private ShapeProperties2 styleDef;
    private PointProperties quickStyle;
    /**
     * Stays null until setParent is called, and getParent returns only this one link without
     * walking the chain.
     */
    private LayoutContext2 parent;
    private FontCache extraData;
    private FontCache extraStore;
}
