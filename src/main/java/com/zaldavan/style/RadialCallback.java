package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ImageFilter;
import imaging.ImageFormats;
import imaging.ImageProcessor2;
import imaging.Path;

class RadialCallback extends ImageFilter {
    private SeriesRenderer owner;
    private ColorRef color;

    RadialCallback(final SeriesRenderer owner, final ColorRef color) {
        this.owner = owner;
        this.color = color;
    }

    @Override
    public void processRender(final ImageProcessor2 type) throws Exception {
        // The detected format is passed along so the owner can decode the data; the stored color
        // goes with every image and path.
        final int actual = ImageFormats.detectFormat(type.getData());
        this.owner.drawImage(type, actual, this.color);
    }

    @Override
    public ArgbColor mapColor(final ArgbColor argb) {
        // Colors pass through unchanged.
        return argb;
    }

    @Override
    public void process(final Path line) {
        this.owner.drawPath(line, this.color);
    }
}
