package com.zaldavan.style;

/**
 * A walk over the nodes below a root, one step at a time (see NodeIterator3).
 */
interface NodeTraverser {
    /**
     * The node below which every step of the walk stays.
     */
    BookmarkElement getRoot();

    /**
     * Moves holder[0] on to the next node of the walk (null at its end) and returns the node the
     * step started from, where the walk resumes if the next node is detached meanwhile.
     */
    BookmarkElement advance(BookmarkElement[] holder) throws Exception;
}
