package com.zaldavan.style;

import com.zaldavan.style.imaging.ContentNode;
import com.zaldavan.style.imaging.Node2;

public class FrameOptions extends FontSource {

    public FrameOptions() {
        super();
    }

    public FrameOptions(int id) {
        super(id);
    }

    /**
     * Fixed source type for this class.
     */
    @Override
    public int getSourceType() {
        return 3;
    }

    @Override
    Node2 toNative() {
        // Only the id is carried into the native node.
        return new ContentNode(getId());
    }
}
