package com.zaldavan.style;

/**
 * Stand-in for the layout builder's walk over a whole story part (here a note separator story),
 * which turns its document nodes into layout elements, each keyed by the place it goes in the
 * story. That builder is not rebuilt here: the walk builds no element, so the separator story is
 * registered but stays without layout elements.
 */
class PartWalker {
    PartWalker(RangeElementFilter part, RenderContext2 settings, ShapeAttributeMaps cursor, imaging.FontCache ruleSet, int storyType) {
    }

    boolean moveNext() {
        // Always false, so a caller's loop ends at once and the getters below are never reached.
        return false;
    }

    StoryRef getCurrentKey() {
        // Throws because no element exists; reached only if a caller ignores moveNext.
        throw new IllegalStateException("No layout element was built.");
    }

    LayoutElement getCurrentValue() {
        throw new IllegalStateException("No layout element was built.");
    }
}
