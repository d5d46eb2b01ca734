package com.zaldavan.style;

/**
 * Compares two paired tables row by row and cell by cell, and marks each row or cell whose
 * properties differ with a format revision from the options context.
 */
final class TableMerger {

    private TableMerger() {
    }

    static void merge(Block2 source, Block2 target, RevisionOptions options) throws Exception {
        // Rows and cells pair by position; those past the end of the shorter side are left alone.
        for (FieldNode3 sourceRow = source.getFirstRow(), targetRow = target.getFirstRow();
                sourceRow != null && targetRow != null;
                sourceRow = sourceRow.getNext(), targetRow = targetRow.getNext()) {
            // Each row pair's text boxes are merged before its cells. A row pair is handled even
            // when either row has no cells.
            RevisionMerger.mergeTextBoxes(sourceRow, targetRow, options);
            for (StyledNode sourceCell = sourceRow.getFirstCell(), targetCell = targetRow.getFirstCell();
                    sourceCell != null && targetCell != null;
                    sourceCell = sourceCell.getNext(), targetCell = targetCell.getNext()) {
                // Cells pair by position, as rows do. Extra cells on the longer row are left
                // alone.
                RevisionMerger.mergeNodes(sourceCell, targetCell, options);
            }
        }
    }
}
