/*
 * Fills the field's result with content copied from another document, loaded from an http URL or a
 * local path. The copy is either the whole body or one bookmark's range, and it is placed after
 * the field separator. The copy runs between beginUpdate and endUpdate. For a bookmark copy, an
 * ElementCollector afterwards removes bookmark nodes left without a partner. Follow-up steps may
 * merge a leading paragraph, set the host's properties, and lock type-22 nodes when \! is present.
 * Load and copy failures become error text.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;
import imaging.Cast;
import imaging.Checks;
import imaging.FileUtils2;
import imaging.FontCache;
import imaging.OsFontConfig;
import imaging.StringUtils2;
import imaging.Uri;

public class IncludeAction extends FieldBase implements ResultProvider {
    private static final AttributeIndex keys = new AttributeIndex("\\!", "\\c", "\\e", "\\m", "\\n", "\\t", "\\x"); //$NON-NLS-7$

    @Override
    FieldResult resolveResult() throws Exception {
        String fileUri = getFileSource();

        Uri uri = Checks.tryParseUri(fileUri);
        boolean isHttpFile = false;
        String path = null;

        // An absolute URI whose scheme is http, in any case, is loaded with loadUrl. Any other
        // parsed URI uses its local path, or the raw text if getLocalPath throws. Unparsable text
        // is used as a path directly.
        if (null != uri && uri.isAbsolute() && "http".equals(uri.getScheme().toLowerCase())) {
            isHttpFile = true;
        } else if (null != uri) {
            try {
                path = uri.getLocalPath();
            } catch (Exception e) {
                path = fileUri;
            }
        } else {
            path = fileUri;
        }

        Context doc;
        try {
            if (isHttpFile) {
                ByteSink httpFile = OsFontConfig.loadUrl(uri.getOriginalString());
                try {
                    // The stream is closed once the Context is built, even if building it throws.
                    doc = new Context(httpFile);
                } finally {
                    if (httpFile != null) {
                        httpFile.close();
                    }
                }
            } else {
                // A missing file, or one whose detected format is UNKNOWN, returns error text
                // before any update begins.
                if (!FileUtils2.exists(path)) {
                    return new ValueRenderer(this, "Error! Not a valid filename.");
                }
                if (ImageFormatMapper.load(path).getMaxLevel() == LoadFormat.UNKNOWN) {
                    return new ValueRenderer(this, "Cannot include document of this type at the moment.");
                }
                doc = new Context(path);
            }

            // Read before the copy so that applyPageIndex can write the same value back
            // afterwards.
            int currentPageIdx = (Integer) ((ElementWrapper) getSeparator().getAncestor(2)).getProperties().getOrDefault(2200);
            getFieldUpdater().beginUpdate(this);
            ElementCollector exclusion = null;

            ListItemSource region;
            boolean closingParagraph = false;
            // Without a bookmark, the region runs from the first body child of the first section
            // to the last body child of the last section. closingParagraph records whether that
            // first child has node type 8.
            if (!Checks.hasText(getBookmark())) {
                BookmarkElement start = doc.getLastSection().getBody().getLastChild();
                BookmarkElement endMark = doc.getFirstSection().getBody().getFirstChild();
                closingParagraph = endMark.getNodeType() == 8;
                region = new ListItemSource(endMark, start);
            } else {
                BookmarkRange mark = doc.getBookmarks().getByName(getBookmark());
                if (mark == null) {
                    // beginUpdate has already run and the finally below is not yet reached, so the
                    // update is ended here.
                    getFieldUpdater().endUpdate();
                    return new ValueRenderer(this, "Error! Bookmark not defined.");
                }
                region = mark.getRange();
                exclusion = new ElementCollector();
            }

            try {
                EvaluatorAdapter evaluator = new EvaluatorAdapter(doc, getDocument());

                SubtreeRebuilder.rebuildWithOptions(region, getSeparator(), evaluator, exclusion, true, false);

                // This runs inside the try, so endUpdate still follows even if releaseNodes
                // throws.
                if (exclusion != null) {
                    exclusion.releaseNodes();
                }
            } finally {
                getFieldUpdater().endUpdate();
            }

            if (closingParagraph) {
                // the included content starts with a paragraph: merge the paragraph holding the field end
                // into the one after it
                flattenNamedDestination();
            }
            applyTarget(region, currentPageIdx);
            if (isNewWindow()) {
                markFieldsReadOnly();
            }
        } catch (Exception e) {
            return new ValueRenderer(this, "Error! Not a valid filename.");
        }

        return new PromptAction(this);
    }

    /**
     * True when the node has the type, or when it is the first child of a parent that passes the
     * same test. For example, the first child of the first child of a type-2 node gives true for
     * 2.
     */
    private static boolean isTypeInChain(BookmarkElement node, int type) {
        if (node.getNodeType() == type) {
            return true;
        }
        return !node.isFirstChild() ? false : isTypeInChain(node.getParent(), type);
    }

    private static boolean isTypeInBackChain(BookmarkElement node, int type) {
        if (node.getNodeType() == type) {
            return true;
        }
        return !node.isLastChild() ? false : isTypeInBackChain(node.getParent(), type);
    }

    private void applyTarget(ListItemSource region, int pageIdx) throws Exception {
        // The host's properties are copied only when the field start opens a type-2 node through
        // first children and the separator closes one through last children. Otherwise only
        // property 2200 is restored.
        boolean elementInChain = isTypeInChain(getStart(), 2);
        boolean rootInBackChain = isTypeInBackChain(getSeparator(), 2);
        if (elementInChain && rootInBackChain) {
            applyPage(region);
        } else {
            applyPageIndex(pageIdx);
        }
    }

    private void applyPage(ListItemSource region) throws Exception {
        ElementWrapper host = (ElementWrapper) getSeparator().getAncestor(2);
        ElementWrapper appliedPage = (ElementWrapper) region.getEnd().getNode().getAncestor(2);
        // Replaces the host's properties with a copy of those on the type-2 ancestor of the
        // region's last node.
        host.setProperties(appliedPage.getProperties().copyAttributes());
    }

    private void applyPageIndex(int pageIdx) {
        ElementWrapper host = (ElementWrapper) getSeparator().getAncestor(2);
        host.getProperties().setValue(2200, Integer.valueOf(pageIdx));
    }

    private String getFileSource() throws Exception {
        FieldArgument arg = getFieldCode().getArgument(0);
        String uri = null;
        // Plain argument text is used unless the argument has field code. In that case the
        // surrounding quotes are trimmed, so a quoted "C:\\docs\\a.doc" becomes C:\docs\a.doc.
        if (arg == null || !arg.hasFieldCode()) {
            uri = getFileName();
        } else {
            uri = StringUtils2.trimChar(arg.getText(), '"');
            // a doubled backslash in the field code stands for a single one
            uri = uri.replace("\\\\", "\\");
        }

        return uri;
    }

    /**
     * During a bookmark copy, records copied NamedNode nodes of type 9 and BookmarkEnd nodes of
     * type 10, each by name.
     */
    private class ElementCollector implements CopyOptions {
        private FontCache nodesByName;
        private FontCache nodesByKey;

        ElementCollector() {
            nodesByName = new FontCache();
            nodesByKey = new FontCache();
        }

        @Override
        public void onNodeCopied(BookmarkElement prev, BookmarkElement curr) {
            int type = curr.getNodeType();
            if (type == 9) {
                nodesByName.put(((NamedNode) curr).getName(), curr);
            } else if (type == 10) {
                nodesByKey.put(((BookmarkEnd) curr).getName(), curr);
            }
        }

        /**
         * A name seen in both maps keeps both of its nodes. An unmatched type-9 node is removed,
         * and then every type-10 node left is removed. With type 9 "A", type 9 "B" and type 10 "A"
         * copied, only "B" goes.
         */
        void releaseNodes() {
            for (String key : (Iterable<String>) nodesByName.getKeys()) {
                if (nodesByKey.containsKey(key)) {
                    nodesByKey.remove(key);
                } else {
                    ((BookmarkElement) nodesByName.get(key)).remove();
                }
            }

            for (BookmarkElement node : (Iterable<BookmarkElement>) nodesByKey.values()) {
                node.remove();
            }
        }
    }

    /**
     * Locks every node of type 22 in the field's range 1.
     */
    private void markFieldsReadOnly() {
        @SuppressWarnings("unchecked")
        Iterable<BookmarkElement> items = (Iterable<BookmarkElement>) getRange(1);
        for (BookmarkElement item : items) {
            if (item.getNodeType() == 22) {
                ((CellField) item).setLocked(true);
            }
        }
    }

    private void flattenNamedDestination() {
        // Moves each child of the end's first child, in order, ahead of the next sibling's
        // original first child, then removes the emptied node. Nothing changes when that sibling
        // is not a Document3.
        Document3 current = getEnd().getFirstChild();
        Document3 srcParent = Cast.as(current.getNextSibling(), Document3.class);
        if (srcParent != null) {
            BookmarkElement pos = srcParent.getFirstChild();
            BookmarkElement next;
            for (BookmarkElement child = current.getFirstChild(); child != null; child = next) {
                // next is taken before the move because insertBefore changes the child's siblings.
                next = child.getNextSibling();
                srcParent.insertBefore(child, pos);
            }

            current.remove();
        }
    }

    public String getFileName() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setFileName(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    public String getBookmark() throws Exception {
        return getFieldCode().getArgumentText(1);
    }

    public void setBookmark(String value) throws Exception {
        getFieldCode().setArgument(1, value);
    }

    public boolean isNewWindow() throws Exception {
        return getFieldCode().hasSwitch("\\!"); //$NON-NLS-1$
    }

    public void setNewWindow(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\!", value); //$NON-NLS-1$
    }

    public String getLocalTarget() throws Exception {
        return getFieldCode().getSwitchText("\\c"); //$NON-NLS-1$
    }

    public void setLocalTarget(String value) throws Exception {
        getFieldCode().setSwitchText("\\c", value); //$NON-NLS-1$
    }

    public String getNamedDestination() throws Exception {
        return getFieldCode().getSwitchText("\\n"); //$NON-NLS-1$
    }

    public void setNamedDestination(String value) throws Exception {
        getFieldCode().setSwitchText("\\n", value); //$NON-NLS-1$
    }

    public String getTargetType() throws Exception {
        return getFieldCode().getSwitchText("\\t"); //$NON-NLS-1$
    }

    public void setTargetType(String value) throws Exception {
        getFieldCode().setSwitchText("\\t", value); //$NON-NLS-1$
    }

    public String getPageRange() throws Exception {
        return getFieldCode().getSwitchText("\\x"); //$NON-NLS-1$
    }

    public void setPageRange(String value) throws Exception {
        getFieldCode().setSwitchText("\\x", value); //$NON-NLS-1$
    }

    public String getElementId() throws Exception {
        return getFieldCode().getSwitchText("\\e"); //$NON-NLS-1$
    }

    public void setElementId(String value) throws Exception {
        getFieldCode().setSwitchText("\\e", value); //$NON-NLS-1$
    }

    public String getMarkerName() throws Exception {
        return getFieldCode().getSwitchText("\\m"); //$NON-NLS-1$
    }

    public void setMarkerName(String value) throws Exception {
        getFieldCode().setSwitchText("\\m", value); //$NON-NLS-1$
    }

    @Unstable
    @Deprecated
    @Override
    public int classifySwitch(String id) {
        // The flag switch \! gives 1, the six text switches give 2, and anything else gives 0.
        switch (keys.indexOf(id)) {
        case 0:
            return 1;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return 2;
        }
        return 0;
    }

    @Unstable
    @Deprecated
    @Override
    public int classifyArgument(int align) {
        return 0;
    }
}
