/*
 * Shared base for transformers driven by RevisionOptions. It keeps the options and routes node
 * clearing, applying and attaching through DocumentTree with the options' context. Logging and
 * text escaping go through DocumentUtil. The log level is a static field of DocumentUtil, so
 * setting it affects every instance.
 */
package com.zaldavan.style;

abstract class TransformerBase {
    private RevisionOptions options;

    protected TransformerBase(RevisionOptions options) {
        this.options = options;
    }

    /**
     * Clears the old node, attaches the new one with the options, and inserts the result after the
     * old node in its parent. The returned node is the one DocumentTree gave back, which is the
     * node that was inserted.
     */
    protected BookmarkElement replaceNode(BookmarkElement oldNode, BookmarkElement newNode) throws Exception {
        this.clearNode(oldNode);
        BookmarkElement attached = DocumentTree.attachNode(newNode, this.getContextRef(), true);
        oldNode.getParent().insertAfter(attached, oldNode);
        return attached;
    }

    void applyMetadata(MetadataNode metadata) {
        DocumentTree.clearMetadata(metadata, this.getContextRef().getContext());
    }

    protected void applyNode(BookmarkElement node) {
        DocumentTree.applyNode(node, this.getContextRef().getContext());
    }

    protected void clearNode(BookmarkElement node) {
        DocumentTree.clearNode(node, this.getContextRef().getContext());
    }

    protected static void logMessage(String message) {
        DocumentUtil.log(message);
    }

    protected static int getLogLevel() {
        return DocumentUtil.logLevel;
    }

    protected static void setLogLevel(int logLevel) {
        DocumentUtil.logLevel = logLevel;
    }

    protected RevisionOptions getContextRef() {
        return this.options;
    }

    protected Context getPrimaryPart() {
        return this.options.getPrimaryContext();
    }

    protected Context getSecondaryPart() {
        return this.options.getSecondaryContext();
    }

    protected static String escapeText(String text) {
        return DocumentUtil.escape(text);
    }
}
