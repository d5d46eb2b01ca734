/*
 * Abstract filter that decides per node and reports when it is complete.
 */
package com.zaldavan.style;

abstract class NodeFilter2 {
    abstract boolean matchesNode(BookmarkElement node) throws Exception;

    abstract boolean isComplete();
}
