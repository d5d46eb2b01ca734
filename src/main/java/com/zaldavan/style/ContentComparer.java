package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Compares a story of the primary document (the body of all its sections, or a header or footer)
 * with the same story of the secondary document, paragraph by paragraph, and leaves the difference
 * on the primary as revisions: a paragraph that only the primary has is marked deleted with its
 * mark, a paragraph that only the secondary has is imported where it stands and marked inserted.
 * Paragraphs match by their text: each distinct text stands for one character, and the two strings
 * of characters go through the Differ.
 */
final class ContentComparer {
    private ContentComparer() {
    }

    static void compare(BookmarkSource primary, BookmarkSource secondary, RevisionOptions options) throws Exception {
        ArrayList<Document3> left = collectParagraphs(primary);
        ArrayList<Document3> right = collectParagraphs(secondary);
        // One map serves both documents, so a text found in both gets the same character and the
        // two can match.
        HashMap<String, Character> codes = new HashMap<String, Character>();
        String a = encode(left, codes);
        String b = encode(right, codes);
        ChangeMetadata change = options.getContext();
        for (DiffHunk hunk : new Differ().diff(a, b)) {
            for (int i = hunk.startA; i < hunk.startA + hunk.countA; i++) {
                // The left and right lists are taken before any change, so hunk indices stay valid
                // while paragraphs are inserted into the tree.
                Document3 deleted = left.get(i);
                DocumentTree.clearNode(deleted, change);
                deleted.getBreakFont().setLast(new IndexedClone(1, change.getAuthor(), change.getDate()));
            }
            // The secondary's paragraphs go before the paragraph that follows the hunk in the
            // primary, or after the primary's last one.
            int next = hunk.startA + hunk.countA;
            BookmarkElement before = next < left.size() ? left.get(next) : null;
            // This is used only when no paragraph follows the hunk, that is, when the hunk reaches
            // the primary's end.
            BookmarkElement after = left.isEmpty() ? null : left.get(left.size() - 1);
            for (int j = hunk.startB; j < hunk.startB + hunk.countB; j++) {
                Document3 inserted = (Document3) DocumentTree.attachNode(right.get(j), options, true);
                inserted.getBreakFont().setFirst(new IndexedClone(0, change.getAuthor(), change.getDate()));
                // Each paragraph goes just before the same anchor, so the hunk's paragraphs keep
                // their secondary order.
                if (before != null) {
                    before.getParent().insertBefore(inserted, before);
                } else if (after != null) {
                    after.getParent().insertAfter(inserted, after);
                    // Moving the anchor to the newly inserted paragraph keeps later ones after it,
                    // in order.
                    after = inserted;
                } else {
                    // The primary has no paragraphs at all.
                    storyOf(primary).appendChild(inserted);
                }
            }
        }
    }

    /** The paragraphs of the story in document order: for a document, those of its sections' bodies. */
    private static ArrayList<Document3> collectParagraphs(BookmarkSource story) {
        ArrayList<Document3> paragraphs = new ArrayList<Document3>();
        if (story instanceof Context) {
            for (ElementWrapper section : ((Context) story).getSections()) {
                // A section without a body adds no paragraphs.
                if (section.getBody() != null) {
                    addParagraphs(section.getBody(), paragraphs);
                }
            }
        } else {
            addParagraphs(story, paragraphs);
        }
        return paragraphs;
    }

    private static void addParagraphs(BookmarkSource node, ArrayList<Document3> paragraphs) {
        for (Object paragraph : node.createRange(8, true)) {
            paragraphs.add((Document3) paragraph);
        }
    }

    /** One character per paragraph: equal texts get the same one. */
    private static String encode(ArrayList<Document3> paragraphs, HashMap<String, Character> codes) {
        StringBuilder sb = new StringBuilder(paragraphs.size());
        for (Document3 paragraph : paragraphs) {
            sb.append(codeOf(paragraph.getTextContent(), codes));
        }
        return sb.toString();
    }

    /** The character that stands for text: the next unused one the first time a text is seen. */
    static char codeOf(String text, HashMap<String, Character> codes) {
        Character code = codes.get(text);
        if (code == null) {
            // Codes count up from zero in first-seen order. For example, primary texts A, B, A
            // give 0, 1, 0, and secondary texts B, C then give 1, 2.
            code = Character.valueOf((char) codes.size());
            codes.put(text, code);
        }
        return code.charValue();
    }

    /** Where a paragraph goes in a story that has none: the body of a document's last section. */
    private static BookmarkSource storyOf(BookmarkSource story) {
        if (story instanceof Context) {
            return ((Context) story).getLastSection().getBody();
        }
        return story;
    }
}
