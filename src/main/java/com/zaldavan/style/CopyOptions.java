package com.zaldavan.style;

/**
 * Told of each node that a clone or copy makes: the original and its copy.
 */
interface CopyOptions {
    /**
     * Called once per copied node, with the source node and its new counterpart.
     */
    void onNodeCopied(BookmarkElement original, BookmarkElement copy);
}
