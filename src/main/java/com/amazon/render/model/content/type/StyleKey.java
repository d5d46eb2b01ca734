package com.amazon.render.model.content.type;

/**
 * The style properties of the content model. Each key carries the name it is written under in
 * CSS or in the annotations; {@link #forName(String)} finds a key from that name.
 */
public enum StyleKey {
    CLASSIFICATION("classification"),
    ANNOTATION("annotation"),
    ANNOTATIONTYPE("annotation_type"),
    CONTENT("content"),
    ALT_TEXT("alt_text"),
    MATH_ML("mathml"),
    PAN_ZOOM_VIEWER("pan_zoom_viewer"),
    KVG_CONTENT_TYPE("kvg_content_type"),
    WIDTH("width"),
    HEIGHT("height"),
    MAX_WIDTH("max-width"),
    MARGIN_TOP("margin-top"),
    MARGIN_BOTTOM("margin-bottom"),
    MARGIN_LEFT("margin-left"),
    MARGIN_RIGHT("margin-right"),
    INLINE_SIZE("inline-size"),
    BLOCK_SIZE("block-size"),
    MARGIN_BLOCK_START("margin-block-start"),
    MARGIN_BLOCK_END("margin-block-end"),
    MARGIN_INLINE_START("margin-inline-start"),
    MARGIN_INLINE_END("margin-inline-end"),
    VERTICAL_ALIGN("vertical-align"),
    /**
     * The SVG paint keys use the SVG attribute names, so FILL_COLOR is written "fill".
     */
    FILL_COLOR("fill"),
    STROKE_COLOR("stroke"),
    STROKE_WIDTH("stroke-width"),
    STROKE_LINECAP("stroke-linecap"),
    STROKE_DASH_ARRAY("stroke-dasharray"),
    STROKE_DASH_OFFSET("stroke-dashoffset");

    /**
     * This is the written name, not the constant's name(). For example, ANNOTATIONTYPE is written
     * "annotation_type".
     */
    private final String name;

    StyleKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the key written under the given name, or null when there is none
     */
    public static StyleKey forName(String name) {
        // A linear search that ignores case, so "Max-Width" finds MAX_WIDTH. A null name matches
        // no key and gives null.
        for (StyleKey key : values()) {
            if (key.name.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }
}
