package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects, while ElementProcessor walks one document, its comments, comment range starts and ends
 * and editable range starts and ends. finish removes the range markers left without their partner
 * (a comment range start without an end, or an end without a start, whose id no comment carries
 * either; an editable range start without an end and the other way round) and reports each. Nodes
 * are only collected during the walk, so the tree being walked does not change under the visitor.
 */
class DocumentWalker {
    private final Document2 document;
    private final ChangeListener warningSink;
    /**
     * Ids of the comments themselves: a range marker whose id matches a comment is kept even
     * without its partner.
     */
    private final Set<Integer> commentIds = new HashSet<Integer>();
    private final List<IndexedNode> commentStarts = new ArrayList<IndexedNode>();
    private final List<NumberingRefElement> commentEnds = new ArrayList<NumberingRefElement>();
    private final Set<Integer> commentStartIds = new HashSet<Integer>();
    private final Set<Integer> commentEndIds = new HashSet<Integer>();
    private final List<FieldBegin> editableStarts = new ArrayList<FieldBegin>();
    private final List<FieldSeparator> editableEnds = new ArrayList<FieldSeparator>();

    DocumentWalker(Document2 document, ChangeListener warningSink) {
        this.document = document;
        this.warningSink = warningSink;
    }

    int handleField(FieldNode comment) {
        this.commentIds.add(comment.getRevision());
        return 0;
    }

    int handleMarker(IndexedNode commentRangeStart) {
        this.commentStarts.add(commentRangeStart);
        // Starts are keyed by getLevel and ends by getValue; the two id sets pair them across
        // kinds.
        this.commentStartIds.add(commentRangeStart.getLevel());
        return 0;
    }

    int handleRange(NumberingRefElement commentRangeEnd) {
        this.commentEnds.add(commentRangeEnd);
        this.commentEndIds.add(commentRangeEnd.getValue());
        return 0;
    }

    int handleAnchor(FieldBegin editableRangeStart) {
        this.editableStarts.add(editableRangeStart);
        return 0;
    }

    int handleBoundary(FieldSeparator editableRangeEnd) {
        this.editableEnds.add(editableRangeEnd);
        return 0;
    }

    /**
     * Call only after the walk, since the removals change the tree. The id sets cover the whole
     * document, so an end that comes before its start still counts as its partner.
     */
    void finish() throws Exception {
        for (IndexedNode start : this.commentStarts) {
            if (!this.commentEndIds.contains(start.getLevel()) && !this.commentIds.contains(start.getLevel())) {
                ReportLogger.addDefaultMessage(this.warningSink, "Comment range start without end found, removed.");
                start.remove();
            }
        }
        for (NumberingRefElement end : this.commentEnds) {
            if (!this.commentStartIds.contains(end.getValue()) && !this.commentIds.contains(end.getValue())) {
                ReportLogger.addDefaultMessage(this.warningSink, "Comment range end without start found, removed.");
                end.remove();
            }
        }
        for (FieldBegin start : this.editableStarts) {
            // Editable ranges are paired by searching the document for the position, not through
            // the collected lists.
            if (NodeFinder2.findSecond(this.document, start.getPosition()) == null) {
                ReportLogger.addDefaultMessage(this.warningSink, "Editable range start without end found, removed.");
                start.remove();
            }
        }
        for (FieldSeparator end : this.editableEnds) {
            if (NodeFinder2.findFirst(this.document, end.getPosition()) == null) {
                ReportLogger.addDefaultMessage(this.warningSink, "Editable range end without start found, removed.");
                end.remove();
            }
        }
    }
}
