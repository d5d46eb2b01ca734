/*
 * Font source that reports source type 3 and converts to a SystemFontLoader built from its
 * inherited id.
 */
package com.zaldavan.style;

import imaging.IndexedCollection;
import imaging.SystemFontLoader;

public class FrameOptions extends FontSource {

    public FrameOptions() {
        super();
    }

    public FrameOptions(int id) {
        super(id);
    }

    @Override
    public int getSourceType() {
        return 3;
    }

    @Override
    IndexedCollection toNative() {
        return new SystemFontLoader(getId());
    }
}
