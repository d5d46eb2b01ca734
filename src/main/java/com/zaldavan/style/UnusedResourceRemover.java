/*
 * Deletes the styles, lists and list overrides a Context does not reference. The visitor pass
 * marks style indices from paragraphs, runs and fields, and list ids from paragraph formats.
 * Marking a style or list follows its references to further styles and lists. After the default
 * style, custom styles and lists tied to marked styles are added, three passes remove every list,
 * override and style left unmarked.
 */
package com.zaldavan.style;

class UnusedResourceRemover extends ElementVisitor {

    private Context document;
    /**
     * usedFonts holds marked style indices, usedStyles marked list ids, and usedNumbering the list
     * ids of resolved entries, which the overrides are checked against.
     */
    private imaging.KeyedObjectSet usedFonts = new imaging.KeyedObjectSet();
    private imaging.KeyedObjectSet usedStyles = new imaging.KeyedObjectSet();
    private imaging.KeyedObjectSet usedNumbering = new imaging.KeyedObjectSet();

    private UnusedResourceRemover() {
    }

    /**
     * Works on the context in place; a new instance per call starts with empty sets.
     */
    static void removeUnused(Context context) throws Exception {

        UnusedResourceRemover remover = new UnusedResourceRemover();
        remover.collectUsed(context);
    }

    @Override
    public int leave(Document3 container) {

        markTabs(container.getParagraphFormat());
        markRun(container.getBreakFont());
        // Revision properties are marked too, so a style named only in a pending change is kept.
        if (container.getParagraphFormat().hasContent()) {
            markTabs((CharacterRun) container.getParagraphFormat().getRevisionProps().getRevisionProps());
        }

        return 0;
    }

    @Override
    public int visit(TextElement2 charNode) {
        markRun(charNode.getAttributes());
        if (charNode.getAttributes().hasContent()) {
            markRun((BorderProperties) charNode.getAttributes().getRevisionProps().getRevisionProps());
        }

        return 0;
    }

    @Override
    public int visit(FieldNode3 field) {
        markStyle(field.getProperties().getBorderSpacing());

        return 0;
    }

    private void collectUsed(Context context) throws Exception {
        document = context;
        context.accept(this);
        markStyle(context.getStyles().getDefaultIndex());
        markStyles();
        markFonts();
        removeUnusedLists();
        removeUnusedNumbering();
        removeUnusedStyles();
    }

    private void markTabs(CharacterRun tab) {
        markStyle(tab.getStyleIndex());
        if (tab.getLeftIndent() != 0) {
            markList(tab.getLeftIndent());
        }
    }

    private void markRun(BorderProperties run) {
        markStyle(run.getStyleIndex());
    }

    private void markStyle(int style) {
        // Recording the index before following links stops cycles between styles that name each
        // other; an index with no style is still recorded.
        if (usedFonts.contains(style)) {
            return;
        }

        ListNode2 st = document.getStyles().find(style, false);

        usedFonts.add(style);

        if (st == null) {
            return;
        }

        if (st.getParagraphProps().getLeftIndent() != 0) {
            markList(st.getParagraphProps().getLeftIndent());
        }

        // The value 4095 is not followed for either link.
        if (st.getFollowingIndex() != 4095) {
            markStyle(st.getFollowingIndex());
        }

        if (st.getNextIndex() != 4095) {
            markStyle(st.getNextIndex());
        }
    }

    private void markList(int listId) {
        usedStyles.add(listId);

        Glyph orgCap = document.getLists().findListById(listId);
        if (orgCap != null) {
            ListEntry entry = orgCap.resolveProperties();
            markStyle(entry.getStyleIndex());
            usedNumbering.add(entry.getListId());
        }
    }

    private void markStyles() {
        for (ListNode2 style : document.getStyles()) {
            if (style.isCustom()) {
                markStyle(style.getIndexValue());
            }
        }
    }

    /**
     * Runs once, after the visitor and custom styles. A list whose border style is marked is kept,
     * and marking it can mark further styles.
     */
    private void markFonts() {
        for (Glyph cap : document.getLists()) {

            if (cap.getBorder() != null && usedFonts.contains(cap.getBorder().getIndexValue())) {
                markList(cap.getLevel());
            }
        }
    }

    private void removeUnusedStyles() {
        int i = 0;
        // The index advances only when a style is kept, since a removal shifts the next style into
        // place.
        while (i < document.getStyles().getCount()) {
            ListNode2 style = document.getStyles().get(i);
            if (!usedFonts.contains(style.getIndexValue())) {
                document.getStyles().remove(style);
            } else {
                i++;
            }
        }
    }

    private void removeUnusedLists() {
        int i = 0;
        while (i < document.getLists().size()) {
            Glyph orgCap = document.getLists().get(i);
            if (!usedStyles.contains(orgCap.getLevel())) {
                document.getLists().removeList(orgCap.getLevel());
            } else {
                i++;
            }
        }
    }

    private void removeUnusedNumbering() {
        int i = 0;
        while (i < document.getLists().getOverrides().size()) {
            ListEntry abs = (ListEntry) document.getLists().getOverrides().get(i);
            if (!usedNumbering.contains(abs.getListId())) {
                document.getLists().getOverrides().remove(i);
            } else {
                i++;
            }
        }
    }
}
