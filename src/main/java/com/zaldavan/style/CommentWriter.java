/*
 * Writes document comments as HTML. Each comment met in the text gets a link to its body and is
 * queued, and flush later writes all queued bodies after a horizontal rule, each in a div that can
 * link back. Comments are numbered by their position in refs, which the constructor fills with the
 * revisions of one document range; that number builds the _cmntN and _cmntrefN names that tie each
 * link to its body. styleSink receives start and end markers for comment ranges and references.
 * flush must run after the comments are added, and closeLink writes the back-link for the body
 * that flush most recently began.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ContourEndPoints;
import imaging.DateTimeValue;
import imaging.ListUtils;
import imaging.StringUtils2;
import imaging.NumberFormat2;

import java.util.ArrayList;
import java.util.Iterator;

class CommentWriter {

    private final boolean withStyle;

    private final HtmlWriter writer;          // writer.getOutput(), writer.writeNode(...)
    private final HtmlLinkWriter tagWriter;      // tagWriter.writeLink(...)
    private final StyleScope styleSink;       // styleSink.emitStart/emitEnd(...)

    /**
     * Comments queued by writeComment in the order they are met; flush writes them and then clears
     * the list.
     */
    private final ArrayList pending = new ArrayList();
    /**
     * Revisions of the document's comments in range order; commentNumber looks positions up here,
     * and the field stays null when the range is empty.
     */
    private ContourEndPoints refs;
    /**
     * Set for each body that flush starts and cleared when closeLink writes its back-link, so that
     * link is written at most once per body.
     */
    private boolean dirty;
    private String currentHref;
    private String currentTitle;
    /**
     * True only while flush runs; addComment returns 0 without queuing or linking while it is set.
     */
    private boolean flushing;

    CommentWriter(Context context, HtmlWriter writer, HtmlLinkWriter tagWriter, StyleScope styleSink, boolean withStyle) {
        this.writer = writer;
        this.tagWriter = tagWriter;
        this.styleSink = styleSink;
        this.withStyle = withStyle;
        // Revisions are added in iteration order, which fixes each comment's number: the third one
        // found becomes comment 3.
        NodeList4 list = context.createRange(19, true);
        int count = list.getCount();
        if (count > 0) {
            refs = new ContourEndPoints(count);
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                FieldNode q = (FieldNode) it.next();
                refs.add(q.getRevision());
            }
        }
    }

    void flush() throws Exception {
        flushing = true;
        // With nothing queued, neither the rule nor any div is written.
        if (pending.size() != 0) {
            writer.getOutput().startElement("hr");
            // A rule 33% wide and of height 1 (length unit 6), left-aligned, separates the text
            // from the comment bodies.
            StyleDeclaration style = new StyleDeclaration();
            style.putPercentage("width", 33.0);
            style.putLength("height", 1.0, 6);
            style.putKeyword("text-align", "left");
            writer.getOutput().attribute("style", style.toCss(true));
            writer.getOutput().endElement("hr");

            for (Iterator it2 = pending.iterator(); it2.hasNext(); ) {
                FieldNode q2 = (FieldNode) it2.next();
                // Back-link data for closeLink: the bracketed label and #_cmntrefN, which names
                // the reference marker for the same comment.
                currentHref = commentHref(q2);
                currentTitle = commentRefHref(q2.getRevision());
                dirty = true;

                writer.getOutput().startElement("div");
                // The id _cmntN is the target of the link that writeComment wrote with #_cmntN.
                writer.getOutput().attribute("id", commentName(q2.getRevision()));

                if (withStyle) {
                    StyleDeclaration style2 = new StyleDeclaration();
                    // Author, date and initials go into -aw- style properties only when present; a
                    // date equal to DateTimeValue.MIN_VALUE counts as absent.
                    if (Checks.hasText(q2.getAuthor())) {
                        style2.putStringValue("-aw-comment-author", q2.getAuthor());
                    }
                    if (!DateTimeValue.areEqual(q2.getDateValue(), DateTimeValue.MIN_VALUE)) {
                        style2.putStringValue("-aw-comment-datetime", NumberFormat2.formatIsoLocal(q2.getDateValue()));
                    }
                    if (Checks.hasText(q2.getInitials())) {
                        style2.putStringValue("-aw-comment-initial", q2.getInitials());
                    }
                    // No style attribute is written when none of the three properties was set.
                    if (style2.size() != 0) {
                        writer.getOutput().attribute("style", style2.toCss(true));
                    }
                }

                // The body is written inside the div, and endElement then closes the div.
                writer.writeNode(q2);
                writer.getOutput().endElement();
            }

            // Clearing the queue lets a later flush start empty.
            pending.clear();
        }
        flushing = false;
    }

    int addComment(FieldNode q) throws Exception {
        if (flushing) {
            return 0;
        }

        // A comment whose isDone is true gets no start marker but is still queued and linked.
        if (!q.isDone()) {
            styleSink.emitStart(commentRefName(q.getRevision()), 19);
        }

        // Returns 1 when the comment was queued, and 0 when it was skipped during flush.
        return writeComment(q);
    }

    int removeComment(FieldNode q) {
        // Mirrors addComment: the end marker is emitted only for a comment that is not done;
        // nothing is queued or removed here.
        if (!q.isDone()) {
            styleSink.emitEnd(commentRefName(q.getRevision()), 19);
        }
        return 0;
    }

    int addStartRef(IndexedNode s) {
        // Reference markers use the same _cmntrefN name as comment markers, with 31 and 32 in
        // place of 19.
        styleSink.emitStart(commentRefName(s.getLevel()), 31);
        return 0;
    }

    int addEndRef(NumberingRefElement r) {
        styleSink.emitEnd(commentRefName(r.getValue()), 32);
        return 0;
    }

    void closeLink() throws Exception {
        // Writes the back-link for the body that flush most recently began, at most once.
        if (dirty) {
            tagWriter.writeLink(currentHref, currentTitle, true);
            dirty = false;
        }
    }

    private int writeComment(FieldNode q) throws Exception {
        // Queues the comment for flush, then writes its link into the text.
        ListUtils.addAndGetIndex(pending, q);
        // Link from the text to the body: the bracketed label built from initials and number, with
        // target #_cmntN.
        tagWriter.writeLink(commentHref(q), commentHrefId(q.getRevision()), true);
        return 1;
    }

    private String commentHref(FieldNode q) {
        // ColumnLetters turns the 1-based comment number into letters, and the initials are placed
        // before it inside square brackets.
        String s = ColumnLetters.format(commentNumber(q.getRevision()), 0, true);
        return StringUtils2.format("[{0}{1}]", new Object[] { q.getInitials(), s });
    }

    /**
     * Name of the reference marker, such as _cmntref3 for the third comment; commentRefHref gives
     * the same name with a leading #.
     */
    private String commentRefName(int i) {
        return StringUtils2.concatObjects(new Object[] { "_cmntref", Integer.valueOf(commentNumber(i)) });
    }

    /**
     * Link target for the body, such as #_cmnt3, matching the div id that commentName gives.
     */
    private String commentHrefId(int i) {
        return StringUtils2.concatObjects(new Object[] { "#_cmnt", Integer.valueOf(commentNumber(i)) });
    }

    private String commentName(int i) {
        return StringUtils2.concatObjects(new Object[] { "_cmnt", Integer.valueOf(commentNumber(i)) });
    }

    private String commentRefHref(int i) {
        return StringUtils2.concatObjects(new Object[] { "#_cmntref", Integer.valueOf(commentNumber(i)) });
    }

    // 1-based position of the comment among the document's comments
    private int commentNumber(int i) {
        return refs.indexOfFromStart(i) + 1;
    }

}
