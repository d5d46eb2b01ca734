/*
 * An image filter that hands image rendering and path drawing to the owning renderer with the
 * color given at construction, and passes colors through unchanged.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ImageFilter;
import imaging.ImageProcessor2;
import imaging.Path;

class RadialCallback extends ImageFilter {
    private BaseEffectRenderer2 owner;
    private PathItem color;

    RadialCallback(final BaseEffectRenderer2 owner, final PathItem color) {
        this.owner = owner;
        this.color = color;
    }

    @Override
    public void processRender(final ImageProcessor2 type) throws Exception {
        // The processor's own format is forwarded so the owner draws in that format.
        final int actual = type.getFormat();
        this.owner.drawShape(type, actual, this.color);
    }

    @Override
    public ArgbColor mapColor(final ArgbColor argb) {
        return argb;
    }

    @Override
    public void process(final Path line) {
        this.owner.drawContext(line, this.color);
    }
}
