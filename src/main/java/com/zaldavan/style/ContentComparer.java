package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Compares content of the primary document with the matching content of the secondary document
 * and leaves the difference on the primary as revisions: a node that only the primary has is
 * marked deleted, a node that only the secondary has is imported where it stands and marked
 * inserted. A story (the body of all sections, a header or footer, a note, a comment) is compared
 * paragraph by paragraph, inline markup child by child, a range (a field result) by the nodes in it
 * that hold no others. Nodes match by their type and text: each distinct pair stands for one
 * character, and the two strings of characters go through the Differ.
 */
final class ContentComparer {
    private ContentComparer() {
    }

    static void compare(BookmarkSource primary, BookmarkSource secondary, RevisionOptions options) throws Exception {
        ArrayList<BookmarkElement> left = collectParagraphs(primary);
        ArrayList<BookmarkElement> right = collectParagraphs(secondary);
        if (left.isEmpty() && right.isEmpty()) {
            // Inline markup (a smart tag, custom XML around runs) holds no paragraphs.
            left = collectChildren(primary);
            right = collectChildren(secondary);
        }
        apply(left, right, storyOf(primary), null, options);
    }

    /** Compares two ranges; nodes the secondary adds after the last one of the primary go before its end. */
    static void compare(ListItemSource primary, ListItemSource secondary, RevisionOptions options) throws Exception {
        apply(collectLeaves(primary), collectLeaves(secondary), null, primary.getEnd().getNode(), options);
    }

    private static void apply(ArrayList<BookmarkElement> left, ArrayList<BookmarkElement> right, BookmarkSource story,
            BookmarkElement end, RevisionOptions options) throws Exception {
        HashMap<String, Character> codes = new HashMap<String, Character>();
        String a = encode(left, codes);
        String b = encode(right, codes);
        ChangeMetadata change = options.getContext();
        for (DiffHunk hunk : new Differ().diff(a, b)) {
            for (int i = hunk.startA; i < hunk.startA + hunk.countA; i++) {
                BookmarkElement deleted = left.get(i);
                DocumentTree.clearNode(deleted, change);
                if (deleted instanceof Document3) {
                    ((Document3) deleted).getBreakFont().setLast(new IndexedClone(1, change.getAuthor(), change.getDate()));
                }
            }
            // The secondary's nodes go before the node that follows the hunk in the primary, or
            // after the primary's last one.
            int next = hunk.startA + hunk.countA;
            BookmarkElement before = next < left.size() ? left.get(next) : end;
            BookmarkElement after = left.isEmpty() ? null : left.get(left.size() - 1);
            for (int j = hunk.startB; j < hunk.startB + hunk.countB; j++) {
                BookmarkElement inserted = DocumentTree.attachNode(right.get(j), options, true);
                if (inserted instanceof Document3) {
                    ((Document3) inserted).getBreakFont().setFirst(new IndexedClone(0, change.getAuthor(), change.getDate()));
                }
                if (before != null) {
                    before.getParent().insertBefore(inserted, before);
                } else if (after != null) {
                    after.getParent().insertAfter(inserted, after);
                    after = inserted;
                } else if (story != null) {
                    story.appendChild(inserted);
                }
            }
        }
    }

    /** The paragraphs of the story in document order: for a document, those of its sections' bodies. */
    private static ArrayList<BookmarkElement> collectParagraphs(BookmarkSource story) {
        ArrayList<BookmarkElement> paragraphs = new ArrayList<BookmarkElement>();
        if (story instanceof Context) {
            for (ElementWrapper section : ((Context) story).getSections()) {
                if (section.getBody() != null) {
                    addParagraphs(section.getBody(), paragraphs);
                }
            }
        } else {
            addParagraphs(story, paragraphs);
        }
        return paragraphs;
    }

    private static void addParagraphs(BookmarkSource node, ArrayList<BookmarkElement> paragraphs) {
        for (Object paragraph : node.createRange(8, true)) {
            paragraphs.add((Document3) paragraph);
        }
    }

    private static ArrayList<BookmarkElement> collectChildren(BookmarkSource node) {
        ArrayList<BookmarkElement> children = new ArrayList<BookmarkElement>();
        for (BookmarkElement child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            children.add(child);
        }
        return children;
    }

    private static ArrayList<BookmarkElement> collectLeaves(ListItemSource range) {
        ArrayList<BookmarkElement> leaves = new ArrayList<BookmarkElement>();
        for (BookmarkElement node : range) {
            if (!node.isComposite()) {
                leaves.add(node);
            }
        }
        return leaves;
    }

    /** One character per node: nodes of the same type and text get the same one. */
    private static String encode(ArrayList<BookmarkElement> nodes, HashMap<String, Character> codes) {
        StringBuilder sb = new StringBuilder(nodes.size());
        for (BookmarkElement node : nodes) {
            String key = node.getNodeType() + ":" + node.getTextContent();
            Character code = codes.get(key);
            if (code == null) {
                code = Character.valueOf((char) codes.size());
                codes.put(key, code);
            }
            sb.append(code.charValue());
        }
        return sb.toString();
    }

    /** Where content goes in a story that has none: the body of a document's last section. */
    private static BookmarkSource storyOf(BookmarkSource story) {
        if (story instanceof Context) {
            return ((Context) story).getLastSection().getBody();
        }
        return story;
    }
}
