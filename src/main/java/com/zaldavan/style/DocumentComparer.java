/*
 * Compares two revision-free documents by importing styles and comparing the main content, then
 * reconciling headers and footers section by section. Sections are paired by two indices. A
 * primary section whose last paragraph's break font has a delete revision gets its headers and
 * footers cleared and is skipped without advancing the secondary index.
 */
package com.zaldavan.style;

class DocumentComparer extends TransformerBase {

    /**
     * Header and footer style keys visited for each section, in this sequence.
     */
    private static int[] order = new int[]{1, 3, 4, 0, 5, 2};

    static void compare(Context primary, Context secondary) throws Exception {

        RevisionOptions compare = new RevisionOptions(primary, secondary);
        new DocumentComparer(compare).runComparison();
    }

    private DocumentComparer(RevisionOptions compare) {
        super(compare);
    }

    private void runComparison() throws Exception {
        if (getPrimaryPart().hasRevisions() || getSecondaryPart().hasRevisions()) {
            throw new IllegalStateException("Compared documents must not have revisions.");
        }

        StyleSheetImporter.run(getContextRef());
        ContentComparer.compare(getPrimaryPart(), getSecondaryPart(), getContextRef());

        int srcRow = 0;
        int dstRow = 0;
        // The loop is bounded by the primary sections only; the secondary index is not checked
        // against its count.
        while (srcRow < getPrimaryPart().getSections().getCount()) {
            ElementWrapper srcRowNode = getPrimaryPart().getSections().get(srcRow);
            ElementWrapper dstRowNode = getSecondaryPart().getSections().get(dstRow);

            if (((Document3) srcRowNode.getBody().getLastChild()).getBreakFont().hasDeleteRevision()) {

                for (int i : order) {
                    CellRange srcBorder = srcRowNode.getHeadersFooters().findByStyle(i);
                    if (srcBorder != null) {
                        clearNode(srcBorder);
                    }
                }
                srcRow++;
                continue;
            }

            for (int i : order) {
                CellRange srcBorder = srcRowNode.getHeadersFooters().findByStyle(i);
                CellRange dstBorder = dstRowNode.getHeadersFooters().findByStyle(i);

                // A part only in the secondary is imported before the primary body, a part only in
                // the primary is cleared, and a matching pair is compared.
                if (srcBorder != null || dstBorder != null) {
                    if (dstBorder == null) {
                        clearNode(srcBorder);
                    } else if (srcBorder == null) {

                        srcRowNode.insertBefore((CellRange) DocumentTree.importNode(dstBorder, getContextRef(), true), srcRowNode.getBody());
                    } else {
                        ContentComparer.compare(srcBorder, dstBorder, getContextRef());
                    }
                }
            }

            srcRow++;
            dstRow++;
        }

        getPrimaryPart().ensureMinimum();
    }
}
