package com.amazon.yj.model.format.style.keys;

import com.amazon.render.model.content.type.StyleKey;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The style keys that place and size a box in its container rather than style its content. Sizes
 * and margins are given in their logical form.
 */
public final class LayoutStyleKeys {
    /**
     * Unmodifiable. The sizes and margins are logical and need LogicalStyles to find their
     * physical keys, while VERTICAL_ALIGN passes through unchanged.
     */
    public static final Set<StyleKey> LAYOUT_KEYS = Collections.unmodifiableSet(EnumSet.of(
            StyleKey.INLINE_SIZE, StyleKey.BLOCK_SIZE,
            StyleKey.MARGIN_BLOCK_START, StyleKey.MARGIN_BLOCK_END,
            StyleKey.MARGIN_INLINE_START, StyleKey.MARGIN_INLINE_END,
            StyleKey.VERTICAL_ALIGN));

    private LayoutStyleKeys() {
    }
}
