package com.amazon.render.model.content.type;

/**
 * What kind of content a recorded change touched.
 */
public enum ChangeType {
    /**
     * SVG is the only kind of content a change can record.
     */
    SVG
}
