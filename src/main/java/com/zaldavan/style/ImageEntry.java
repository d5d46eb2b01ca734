package com.zaldavan.style;

import imaging.ByteBuffer2;

/**
 * An image of the output package, drawn into memory with its save options when the package
 * writes it.
 */
class ImageEntry extends ResourceRef {

    private final ShapeRenderer5 graphics;
    private final ImageSaveOptions options;

    ImageEntry(String mimeType, String path, ShapeRenderer5 graphics, ImageSaveOptions options) {
        super(null, mimeType, path);
        this.graphics = graphics;
        this.options = options;
    }

    @Override
    ByteBuffer2 load() throws Exception {
        ByteBuffer2 result = new ByteBuffer2();
        graphics.writeToStream(result, options);
        // Rewound so readers start at the first written byte.
        result.setPosition(0L);
        return result;
    }
}
