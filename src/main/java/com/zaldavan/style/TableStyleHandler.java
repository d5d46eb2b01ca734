/*
 * Merges an old and a current BookmarkElement, both cast to Block2, through TableMerger using the
 * collector's context reference.
 */
package com.zaldavan.style;

class TableStyleHandler
        extends PairCollector {
    TableStyleHandler(RevisionOptions fe) {
        super(fe);
    }


    @Override
    protected void applyPair(BookmarkElement old, BookmarkElement current) throws Exception {
        TableMerger.merge((Block2) old, (Block2) current, getContextRef());
    }
}
