package com.amazon.yj.layout.logical;

import com.amazon.render.model.content.type.Direction;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.content.type.WritingMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the logical style keys (inline and block sizes and margins) to the physical keys that they
 * stand for in a writing mode and direction, as CSS Logical Properties define.
 */
public final class LogicalStyles {

    private LogicalStyles() {
    }

    /**
     * @return the keys in the same order, each logical key replaced by its physical key; other keys
     *         are kept
     */
    public static List<StyleKey> toPhysicalKeys(List<StyleKey> keys, WritingMode writingMode, Direction direction) {
        // Every mode but horizontal-tb counts as vertical, with inline running top to bottom.
        boolean horizontal = writingMode == WritingMode.HORIZONTAL_TB;
        // Any direction but right-to-left counts as left-to-right.
        boolean reversed = direction == Direction.RIGHT_TO_LEFT;
        // One output key for each input key, so positions stay aligned and duplicates are kept.
        List<StyleKey> result = new ArrayList<>(keys.size());
        for (StyleKey key : keys) {
            switch (key) {
                case INLINE_SIZE:
                    result.add(horizontal ? StyleKey.WIDTH : StyleKey.HEIGHT);
                    break;
                case BLOCK_SIZE:
                    result.add(horizontal ? StyleKey.HEIGHT : StyleKey.WIDTH);
                    break;
                case MARGIN_BLOCK_START:
                    // The block axis runs down in horizontal mode, right to left in vertical-rl,
                    // and left to right in other vertical modes.
                    result.add(horizontal ? StyleKey.MARGIN_TOP
                            : writingMode == WritingMode.VERTICAL_RL ? StyleKey.MARGIN_RIGHT : StyleKey.MARGIN_LEFT);
                    break;
                case MARGIN_BLOCK_END:
                    result.add(horizontal ? StyleKey.MARGIN_BOTTOM
                            : writingMode == WritingMode.VERTICAL_RL ? StyleKey.MARGIN_LEFT : StyleKey.MARGIN_RIGHT);
                    break;
                case MARGIN_INLINE_START:
                    // Inline start is left, or right when reversed. In vertical modes it is top,
                    // or bottom when reversed.
                    result.add(horizontal ? (reversed ? StyleKey.MARGIN_RIGHT : StyleKey.MARGIN_LEFT)
                            : (reversed ? StyleKey.MARGIN_BOTTOM : StyleKey.MARGIN_TOP));
                    break;
                case MARGIN_INLINE_END:
                    result.add(horizontal ? (reversed ? StyleKey.MARGIN_LEFT : StyleKey.MARGIN_RIGHT)
                            : (reversed ? StyleKey.MARGIN_TOP : StyleKey.MARGIN_BOTTOM));
                    break;
                default:
                    result.add(key);
                    break;
            }
        }
        return result;
    }
}
