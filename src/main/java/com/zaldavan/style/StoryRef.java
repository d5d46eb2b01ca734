package com.zaldavan.style;

/**
 * Where a newly built layout element goes: after an element of a story, or into a story given by
 * its type (1-4 the document-wide stories, 5 the story a position element owns, 6-11 the section
 * stories found from a position element, 12-15 the separator stories). The resolved story is kept
 * in layout, so later changes through the same ref skip resolution.
 */
class StoryRef {
    /**
     * Null until the story is resolved; once it is set, later changes skip resolution.
     */
    AbstractPart layout;
    LayoutElement element;
    int storyType;
    /**
     * The element from which stories of types 5-11 are found.
     */
    LayoutElement position;

    LayoutElement getElement() {
        return element;
    }

    int getStoryType() {
        return storyType;
    }

    LayoutElement getPosition() {
        return position;
    }
}
