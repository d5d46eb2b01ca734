/*
 * Base for finding a Document3 box for a field. findBox first asks the field's box finder. If that
 * returns null, it calls onFallback and scans the tree from the field start's ancestor two levels
 * up. The scan moves a TreeCursor node by node, hands each node of type 0x08 to the subclass's
 * buildBox, and returns the first non-null result.
 */
package com.zaldavan.style;

abstract class BoxBuilder {
    protected Document3 findBox(FieldBase field) throws Exception {
        Document3 result = field.getTreeCompiler().getBoxFinder().createFrame(field.getStart(), this);
        if (result == null) {
            onFallback();
            result = findBoxFor(field.getStart().getAncestor(2), true, true);
        }
        return result;
    }

    void execute() {
        onExecute();
    }

    protected void onExecute() {
    }

    protected void onFallback() {
    }

    abstract boolean isEnabled();

    protected abstract Document3 buildBox(Document3 doc3) throws Exception;

    protected Document3 findBoxFor(BookmarkElement preferred, boolean forward, boolean allowMatch) throws Exception {
        // When forward and allowMatch differ the cursor starts at the end of preferred, otherwise
        // at its start; with allowMatch the node under the cursor is tested once before the first
        // move, so forward=true, allowMatch=true checks preferred's start itself.
        TreeCursor cursor = forward ^ allowMatch ? TreeCursor.createAtEnd(preferred) : TreeCursor.createAtStart(preferred);
        boolean checkCurrent = allowMatch;
        while (checkCurrent || cursor.moveTo(null, forward, true, true, false, true)) {
            checkCurrent = false;
            Document3 result = findBoxOf(cursor.getNode());
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    Document3 findBoxOf(BookmarkElement value) throws Exception {
        Document3 docThree = null;
        if (value != null && value.getNodeType() == 0x08) {
            docThree = buildBox((Document3) value);
        }
        return docThree;
    }
}
