/*
 * A named resource whose bytes are produced on demand. load has the held renderer write into a new
 * in-memory buffer with the stored save options, then rewinds the buffer to position 0 so the
 * caller reads from the start.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;

class ProcessedPageTask extends ResourceRef {
    ProcessedPageTask(String name, String path, ShapeRenderer5 contentHolder,
            ImageSaveOptions saveOptions) {
        super(null, name, path);

        this.writer = contentHolder;
        this.source = saveOptions;
    }

    @Override
    ByteBuffer2 load() throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        writer.writeToStream(buffer, source);
        buffer.setPosition(0L);
        return buffer;
    }

    private ShapeRenderer5 writer;
    private ImageSaveOptions source;
}
