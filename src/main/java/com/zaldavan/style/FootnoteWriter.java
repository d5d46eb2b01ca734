package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Compares the content of two pieces that the compare matched as one (a footnote, a comment, a
 * custom markup element, a field result) and leaves the difference on the first as revisions.
 * Stories go paragraph by paragraph through ContentComparer; a range inside a paragraph goes run
 * by run the same way: runs match by their text, a run only the first has is marked deleted, a run
 * only the second has is imported where it stands and marked inserted.
 */
final class FootnoteWriter {
    private FootnoteWriter() {
    }

    static void merge(ListItem3 primary, ListItem3 secondary, RevisionOptions options) throws Exception {
        ContentComparer.compare(primary, secondary, options);
    }

    static void transferAnnotation(FieldNode primary, FieldNode secondary, RevisionOptions options) throws Exception {
        ContentComparer.compare(primary, secondary, options);
    }

    /** Block-level markup holds paragraphs; inline markup holds runs. */
    static void applyChanges(ListUtil primary, ListUtil secondary, RevisionOptions options) throws Exception {
        // If either side starts with a paragraph, both are compared paragraph by paragraph.
        if (primary.getFirstChild() instanceof Document3 || secondary.getFirstChild() instanceof Document3) {
            ContentComparer.compare(primary, secondary, options);
        } else if (primary.getFirstChild() != null && secondary.getFirstChild() != null) {
            copyRange(new ListItemSource(primary.getFirstChild(), primary.getLastChild()),
                    new ListItemSource(secondary.getFirstChild(), secondary.getLastChild()), options);
        }
    }

    static void copyRange(ListItemSource primary, ListItemSource secondary, RevisionOptions options) throws Exception {
        ArrayList<BookmarkElement> left = new ArrayList<BookmarkElement>();
        ArrayList<BookmarkElement> right = new ArrayList<BookmarkElement>();
        // The last node of the first range is kept as the insertion anchor when that range has no
        // runs.
        BookmarkElement last = collectRuns(primary, left);
        collectRuns(secondary, right);
        // An empty first range returns without importing any runs of the second.
        if (last == null) {
            return;
        }
        // Both sides share one map, so equal texts on either side get the same character and the
        // diff can match them.
        HashMap<String, Character> codes = new HashMap<String, Character>();
        String a = encode(left, codes);
        String b = encode(right, codes);
        ChangeMetadata change = options.getContext();
        for (DiffHunk hunk : new Differ().diff(a, b)) {
            for (int i = hunk.startA; i < hunk.startA + hunk.countA; i++) {
                // Deleted runs are marked rather than removed, so the indexes into left stay valid
                // for later hunks.
                DocumentTree.clearNode(left.get(i), change);
            }
            // The second range's runs go before the run that follows the hunk in the first, or
            // after its last run; with no runs at all, before the range's last node.
            int next = hunk.startA + hunk.countA;
            // For example, with 3 runs on the left and a hunk ending at index 2, next is 3, so
            // before is null and the runs go after the last run.
            BookmarkElement before = next < left.size() ? left.get(next) : left.isEmpty() ? last : null;
            BookmarkElement after = left.isEmpty() ? null : left.get(left.size() - 1);
            for (int j = hunk.startB; j < hunk.startB + hunk.countB; j++) {
                // The second range's run is imported into the first document and marked inserted.
                BookmarkElement inserted = DocumentTree.attachNode(right.get(j), options, true);
                if (before != null) {
                    // Every run of the hunk goes before the same anchor, which keeps their order.
                    before.getParent().insertBefore(inserted, before);
                } else {
                    after.getParent().insertAfter(inserted, after);
                    // Advancing after makes the next run follow this one, so the order is kept.
                    after = inserted;
                }
            }
        }
    }

    /** Adds the runs (node type 21) of the range in document order and returns its last node. */
    private static BookmarkElement collectRuns(ListItemSource range, ArrayList<BookmarkElement> runs) {
        BookmarkElement last = null;
        for (BookmarkElement node : range) {
            // Only runs (type 21) are compared. Every node still counts for the last one.
            if (node.getNodeType() == 21) {
                runs.add(node);
            }
            last = node;
        }
        return last;
    }

    /** One character per run: equal texts get the same one. */
    private static String encode(ArrayList<BookmarkElement> runs, HashMap<String, Character> codes) {
        StringBuilder sb = new StringBuilder(runs.size());
        for (BookmarkElement run : runs) {
            sb.append(ContentComparer.codeOf(((TextElement2) run).getText(), codes));
        }
        return sb.toString();
    }
}
