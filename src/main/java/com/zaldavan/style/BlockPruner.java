/*
 * Removes empty elements from a subtree in place, and returns null when the given element is
 * itself empty. pruneEmpty tests the element first. When keepChildren is set, it then walks the
 * children depth-first and detaches each child whose own pruning returns null. isEmptyElement
 * counts a listed node-type code as empty. A frame counts as empty when the outermost frame in its
 * chain of frame ancestors has no textbox.
 */
package com.zaldavan.style;

class BlockPruner implements ElementFilter {
    @Override
    public BookmarkElement applyFilters(BookmarkElement root, BookmarkElement value, boolean copyChildren, CopyOptions options) {
        return pruneEmpty(value, copyChildren);
    }

    private static BookmarkElement pruneEmpty(BookmarkElement value, boolean keepChildren) {
        if (isEmptyElement(value)) return null;
        if (keepChildren && value.isComposite()) {
            BookmarkElement child = ((BookmarkSource) value).getFirstChild();
            while (child != null) {
                // The next sibling is read before recursing so the walk can go on after next is
                // removed.
                BookmarkElement next = child;
                child = child.getNextSibling();
                if (pruneEmpty(next, true) == null) {
                    next.remove();
                }
            }
        }
        return value;
    }

    private static boolean isEmptyElement(BookmarkElement value) {
        if (isSkippedType(value.getNodeType())) return true;
        if (!NodeTypes.isFrame(value)) return false;
        BookmarkElement cur = value;
        while (cur.getParent() != null && NodeTypes.isFrame(cur.getParent())) {
            cur = cur.getParent();
        }
        return !((Container) cur).hasTextbox();
    }

    private static boolean isSkippedType(int code) {
        switch (code) {
            case 0x0B:
            case 0x0C:
            case 0x13:
            case 0x14:
            case 0x1F:
            case 0x20:
                return true;
            default:
                return false;
        }
    }
}
