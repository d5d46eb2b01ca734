/*
 * Inserts the sections of a source Context at the position held by a Section cursor and returns
 * the first inserted node. insertContent rejects multi-section sources at some locations, then
 * takes one of two paths. When the insert node's parent story is EVEN_PAGES_HEADER, insertRange
 * writes the source as flat text elements before that node. Otherwise insertAtSelection clones
 * each section through DocumentMerger, splits the insertion point, moves the clones' body nodes in
 * and joins the boundary paragraphs. The Section field is the shared state: the three getters at
 * the end read it and prepareInsertPoint moves it.
 */
package com.zaldavan.style;

class ContentInserter {

    private Section section;

    ContentInserter(Section section) {
        this.section = section;
    }

    /**
     * Flag bit 1 adds spaces at the joins and bit 0x40 carries list ids into the inserted content;
     * the result is the first node placed at the destination.
     */
    BookmarkElement insertContent(Context source, int contentType, int flags) throws Exception {
        if (!this.canInsertContent(source)) {
            throw new IllegalStateException("You cannot insert document with this content into this location.");
        }

        return getInsertNode() != null && getInsertNode().getParent().getStoryType() == StoryType.EVEN_PAGES_HEADER ? insertRange(source, flags) : insertAtSelection(source, contentType, flags);
    }

    /**
     * A source with zero or one section is always accepted; with more, the parent of the current
     * paragraph must not have node type 7, 18, 4, 20 or 19.
     */
    private boolean canInsertContent(Context source) {
        BookmarkElement currentNode = getInsertParagraph().getParent();
        return source.getSections().getCount() <= 1
                || (currentNode.getNodeType() != 7 && currentNode.getNodeType() != 18 && currentNode.getNodeType() != 4 && currentNode.getNodeType() != 20
                && currentNode.getNodeType() != 19);
    }

    private BookmarkElement insertAtSelection(Context source, int contentType, int flags) throws Exception {
        DocumentMerger cloneModel = new DocumentMerger(source, getInsertDocument(), contentType);
        // Taken before prepareInsertPoint moves the cursor; this paragraph ends up before the
        // inserted content.
        Document3 insertParagraph = getInsertParagraph();
        Document3 currentParagraph = prepareInsertPoint();

        for (ElementWrapper targetCell : source.getSections()) {
            ElementWrapper newCell = (ElementWrapper) cloneModel.copyNode(targetCell, true);

            boolean preserveFormatting = (flags & 0x40) != 0;

            // With flag 0x40, list ids flow from the insert paragraph into the copy. Unless the
            // source ends in a type 8 (Document3) node, the trailing paragraph is also moved to a
            // copied list by updateFontSize.
            if (preserveFormatting) {
                propagateFontSize(newCell.getBody(), insertParagraph);
                if (source.getLastSection().getBody().getLastChild().getNodeType() != 8) {
                    updateFontSize(currentParagraph);
                }
            }

            // Only the last section passes true and is moved by range; earlier ones take the
            // splitting path in moveContent.
            moveContent(newCell, currentParagraph, targetCell.isLastChild());
        }

        // Read before joinParagraphs, which removes insertParagraph when it is empty, so the first
        // inserted node is still found.
        BookmarkElement firstNode = insertParagraph.getNextSibling();

        joinParagraphs(insertParagraph, currentParagraph, flags);

        return firstNode;
    }

    /**
     * Remembers the node before the insert node so the first inserted node can be found
     * afterwards. Every text element goes before the same insert node, which keeps source order.
     */
    private BookmarkElement insertRange(Context source, int flags) throws Exception {
        BookmarkElement insertAfter = getInsertNode().getPrevSibling();

        BorderProperties style = getInsertStyle(source);

        boolean matchStyle = (flags & 1) != 0;
        for (ElementWrapper cell : source.getSections()) {
            // A space precedes each section that is not continuous; with flag 1 every section gets
            // one, the first included.
            if (!cell.isContinuous() || matchStyle) {
                addSpaceBefore(getInsertNode());
            }
            applyStyleToNodes(cell.getBody(), getInsertNode(), style);
        }

        if (matchStyle && source.getLastSection().getBody().getLastChild().getNodeType() == 28) {
            addSpaceBefore(getInsertNode());
        }

        // No previous sibling means insertion began at the parent's head, so the parent's first
        // child is the first inserted node.
        return insertAfter == null ? getInsertNode().getParent().getFirstChild() : insertAfter.getNextSibling();
    }

    private Document3 prepareInsertPoint() throws Exception {
        while (getInsertNode() != null && getInsertNode().getNextSibling() != null
                && (getInsertNode().getNodeType() == 9 || getInsertNode().getNodeType() == 10)) {
            section.moveTo(getInsertNode().getNextSibling());
        }

        section.setPosition(0);

        return getInsertParagraph();
    }

    private void moveContent(ElementWrapper cell, Document3 targetParagraph, boolean rangeBased) throws Exception {
        BookmarkElement insertTo = targetParagraph;

        if (rangeBased) {

            targetParagraph.getParent().removeRange(cell.getBody().getFirstChild(), null, targetParagraph);
        } else {

            // Null unless the target's parent has node type 28; then nothing is split.
            Frame listBlock = wrapInList(targetParagraph);

            if (listBlock != null) {
                insertTo = listBlock;

                // After wrapInList, the target's parent holds the target and what follows it, and
                // its previous sibling is the clone holding the leading nodes. The section body is
                // appended to that clone.
                Frame block = (Frame) targetParagraph.getParent().getPrevSibling();
                moveNodes(cell.getBody(), block);
            }

            cell.getBody().removeRange(insertTo.getParent().getFirstChild(), insertTo, cell.getBody().getFirstChild());
            this.getInsertDocument().mergeSection(cell, targetParagraph.getParentSection());
        }
    }

    /**
     * Depth-first walk that inserts text before insertBefore in visit order, so the flat text
     * keeps the source's reading order.
     */
    private void applyStyleToNodes(BookmarkSource source, BookmarkElement insertBefore, BorderProperties style) {
        for (BookmarkElement child : (BookmarkSource<BookmarkElement>) source) {
            switch (child.getNodeType()) {

                case 7:

                    StyledNode run = (StyledNode) child;

                    // A separator goes before each type 7 run except the first, unless the run
                    // after it contains a type 28 child.
                    if (!run.isFirst() && !hasFieldCode(run.getNext())) {

                        insertTextBefore(TextPatterns.SEPARATOR, insertBefore, style);
                    }

                    break;

                case 8:

                    if (((Document3) child).isEndOfCell()) {
                        insertTextBefore(TextPatterns.SEPARATOR, insertBefore, style);
                    }
                    break;

                case 21:

                    TextElement2 textNode = (TextElement2) child;
                    insertTextBefore(textNode.getText(), insertBefore, style);

                    run = findTextRun(textNode);

                    if (run != null && run.isComplete() && hasFieldCode(run)) {

                        insertTextBefore(TextPatterns.FIELD_SEPARATOR, insertBefore, style);
                    }

                    break;
            }

            if (child instanceof BookmarkSource) {
                applyStyleToNodes((BookmarkSource) child, insertBefore, style);
            }
        }
    }

    private void insertTextBefore(String text, BookmarkElement sibling, BorderProperties style) {
        sibling.getParent().insertBefore(new TextElement2(getInsertDocument(), text, style), sibling);
    }

    private static StyledNode findTextRun(BookmarkElement node) {
        while (node != null && NodeTypes.isInline(node)) {

            BookmarkElement parent = node.getParent();

            if (parent != null && parent.getNodeType() == 7) {
                return (StyledNode) parent;
            }

            node = parent;
        }

        return null;
    }

    /**
     * True when a deeply searched paragraph has a nonzero attribute 1120 and its override for
     * attribute 1110 has a number style other than 23.
     */
    private static boolean hasNumberedContent(RangeHolder node) {
        NodeList4 paragraphs = node.createRange(8, true);

        for (Document3 p : (NodeList4<Document3>) paragraphs) {

            int listId = (Integer) p.getAttribute(1120);
            if (listId != 0) {

                int listTemplateId = (Integer) p.getAttribute(1110);

                if (p.getDocument().getLists().findListById(listId).getEffectiveOverride(listTemplateId).getNumberStyle() != 23) {
                    return true;
                }
            }
        }

        return false;
    }

    // Splits the enclosing container at targetNode, moving the leading nodes into a clone placed before it.
    private static Frame wrapInList(BookmarkElement targetNode) throws Exception {
        BookmarkSource container = targetNode.getParent();

        if (container.getNodeType() != 28) {
            return null;
        }

        Frame list = (Frame) container.cloneNode(false);
        list.removeRange(container.getFirstChild(), targetNode, null);
        container.getParent().insertBefore(list, container);
        // Repeats the split one level up, so each enclosing type 28 ancestor is cut at the same
        // place; it stops at the first parent of another type.
        wrapInList(container);

        return (Frame) container;
    }

    private static void moveNodes(RangeHolder node, Frame sourceNode) {
        while (node.hasChildren()) {
            BookmarkElement child = node.getFirstChild();

            if (child.getNodeType() == 8) {
                Document3 p = (Document3) child;

                if (p.isEndOfSection() && !p.hasChildren()) {
                    return;
                }
            }
            sourceNode.appendChild(child);
        }
    }

    /**
     * endNode is the first inserted node and startNode the last, since the two paragraphs frame
     * the inserted range. If either is missing, no joining is done.
     */
    private static void joinParagraphs(Document3 firstParagraph, Document3 secondParagraph, int flags) throws Exception {
        BookmarkElement endNode = firstParagraph.getNextSibling();
        BookmarkElement startNode = secondParagraph.getPrevSibling();
        if (endNode == null || startNode == null) {
            return;
        }

        // Flag 1 puts a space at the end of the first paragraph unless the first inserted node has
        // type 5. It also puts one at the start of the second paragraph when the last inserted
        // node has type 28.
        if ((flags & 1) != 0) {

            if (endNode.getNodeType() != 5) {
                addSpaceAtBoundary(firstParagraph, false);
            }

            if (startNode.getNodeType() == 28) {
                addSpaceAtBoundary(secondParagraph, true);
            }
        }

        if (endNode.getNodeType() == 8) {
            copyParagraphProps(firstParagraph, (Document3) endNode);
        }

        if (endNode.getNodeType() != 5 && endNode.getNodeType() != 8) {
            copyNumbering(firstParagraph, endNode);
        }

        if (firstParagraph.isListItem()) {
            Document3 sourceParagraph = (Document3) NodeTypes.findChildOfType(endNode, 8);
            if (sourceParagraph != null) {
                copyParagraphProps(firstParagraph, sourceParagraph);
            }
        }

        if (!firstParagraph.hasChildren()) {
            firstParagraph.remove();
        }
    }

    /**
     * Example at the end: a last run "word" gains a trailing " " with the run's copied attributes,
     * while "word " gains nothing. At the start, the first character must also pass isWordChar.
     */
    private static void addSpaceAtBoundary(Document3 paragraph, boolean atStart) throws Exception {
        TextElement2 textNode = (atStart ? paragraph.getFirstRun() : paragraph.getLastRun());

        if (textNode == null || textNode.getText().length() == 0) {
            return;
        }

        char ch = atStart ? textNode.getText().charAt(0) : textNode.getText().charAt(textNode.getText().length() - 1);

        if (atStart && !imaging.Checks.isWordChar((int) ch)) {
            return;
        }

        if (imaging.Checks.isWhitespace((int) ch)) {
            return;
        }

        textNode = new TextElement2(textNode.getDocument(), " ", (BorderProperties) textNode.getAttributes().copyAttributes());

        if (atStart) {
            paragraph.prependChild(textNode);
        } else {
            paragraph.appendChild(textNode);
        }
    }

    private static void copyParagraphProps(Document3 targetNode, Document3 sourceNode) {
        sourceNode.moveRangeBefore(targetNode.getFirstChild(), null, sourceNode.getFirstChild());
    }

    private static void copyNumbering(Document3 targetParagraph, BookmarkElement source) throws Exception {
        Document3 sourceParagraph = (Document3) NodeTypes.findChildOfType(source, 8);
        if (sourceParagraph != null) {
            targetParagraph.setParagraphFormat((CharacterRun) sourceParagraph.getParagraphFormat().copyAttributes());
        }
    }

    /**
     * Takes the attributes of the first type 21 element inside the first body node, unless that
     * node has type 28; otherwise a new BorderProperties.
     */
    private static BorderProperties getInsertStyle(Context source) throws Exception {
        BorderProperties style = null;
        BookmarkElement node = source.getFirstSection().getBody().getFirstChild();

        if (node.getNodeType() != 28) {

            TextElement2 inlineNode = (TextElement2) NodeTypes.findChildOfType(node, 21);
            if (inlineNode != null) {
                style = inlineNode.loadAttributes(0);
            }
        }

        if (style == null) {
            style = new BorderProperties();
        }

        return style;
    }

    private static void addSpaceBefore(BookmarkElement node) {
        if (node != null && node.getParent() != null) {
            node.getParent().insertBefore(new TextElement2(node.getDocument(), " "), node);
        }
    }

    /**
     * Does nothing when the target has no list id, or when the source does not end in a paragraph
     * or already has numbered content.
     */
    private static void propagateFontSize(RangeHolder source, Document3 target) throws Exception {
        int listId = (Integer) target.getAttribute(1120);
        if (listId == 0) {
            return;
        }

        if (source.getLastChild().getNodeType() == 8 && !hasNumberedContent(source)) {

            // When a type 5 node comes before any non-text-like node, only the first paragraph of
            // the last cell in that node's first row gets the list id.
            if (containsTextRun(source)) {

                ((Document3) ((Block2) source.getNodeAt(5, 0, false)).getFirstRow().getLastCell().getNodeAt(8, 0, false)).getParagraphFormat().setValue(1120, listId);
            } else if (target.isListItem()) {

                // Otherwise, for a list-item target, each live paragraph without a list takes a
                // copy of the target's format, and those with a list take the target's list id.
                for (Document3 p : (NodeList4<Document3>) source.createRange(8, true)) {
                    if (!p.isDeleted()) {
                        if (p.getListFormat().getListId() == 0) {
                            p.setParagraphFormat((CharacterRun) target.getParagraphFormat().copyAttributes());
                        } else {
                            p.getParagraphFormat().setValue(1120, listId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans in order: true at the first type 5 node, false at the first node that is neither type
     * 5 nor text-like, and false when the children run out.
     */
    private static boolean containsTextRun(RangeHolder holder) {
        for (BookmarkElement node : holder) {
            if (node.getNodeType() == 5) {
                return true;
            }
            if (!NodeTypes.isTextLike(node)) {
                return false;
            }
        }
        return false;
    }

    /**
     * Copies the paragraph's list. From this paragraph to the document's end, paragraphs whose
     * attribute 1120 equals the original's level value are switched to the copy's.
     */
    private static void updateFontSize(Document3 paragraph) throws Exception {
        int listId = (Integer) paragraph.getAttribute(1120);
        if (listId == 0) {
            return;
        }

        if (paragraph.isListItem()) {
            return;
        }

        Document2 document = paragraph.getDocument();
        Glyph orgCap = document.getLists().findListById(listId);
        Glyph newListEntry = document.getLists().addCopy(orgCap);

        NodeList4 paragraphs = document.createRange(8, true);
        for (int i = paragraphs.indexOf(paragraph); i < paragraphs.getCount(); i++) {
            Document3 p = (Document3) paragraphs.get(i);
            int pListId = (Integer) p.getParagraphFormat().getObject(1120);
            if (pListId == orgCap.getLevel()) {

                p.getParagraphFormat().setValue(1120, newListEntry.getLevel());
            }
        }
    }

    private static boolean hasFieldCode(StyledNode ts) {
        return ts != null && ts.findChild(28) != null;
    }

    private Document3 getInsertParagraph() {
        return section.getCurrentParagraph();
    }

    private BookmarkElement getInsertNode() {
        return section.getCurrentNode();
    }

    private Context getInsertDocument() {
        return section.getEnvironment();
    }
}
