/*
 * Logs each TableCellState pair it is given, then records the pair through addPair only when the
 * two differ.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class AbsolutePositionTabComparer extends PairCollector {
    AbsolutePositionTabComparer(RevisionOptions revisionoptions) {
        super(revisionoptions);
    }

    @Override
    protected void applyPair(BookmarkElement sourceContainer,
            BookmarkElement resultContainer) throws Exception {
        TableCellState sourceTab = (TableCellState) sourceContainer;
        TableCellState resultTab = (TableCellState) resultContainer;
        logMessage(StringUtils2.format("\n{{AbsolutePositionTab}} '{0}' -> '{1}'", new Object[]{sourceTab, resultTab}));
        // Only index, default span and span offset are compared. Both containers must be
        // TableCellState, or the casts above throw ClassCastException.
        if (sourceTab.getIndex() != resultTab.getIndex()
                || sourceTab.getDefaultSpan() != resultTab.getDefaultSpan()
                || sourceTab.getSpanOffset() != resultTab.getSpanOffset()) {
            addPair(sourceTab, resultTab);
        }
    }
}
