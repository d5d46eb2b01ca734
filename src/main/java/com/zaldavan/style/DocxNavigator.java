package com.zaldavan.style;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates simple location paths over the node tree. Steps are separated by / (// reaches every
 * descendant; a leading / starts at the document); a step is a node name as MessageFormatter
 * gives it without spaces (Table, Paragraph, Run...), * for any node, . or .. for the node or
 * its parent.
 */
class DocxNavigator {

    static NodeList6 selectNodes(BookmarkElement context, String path) {
        List<BookmarkElement> nodes = new ArrayList<>();
        // A path starting with / or // begins at the document.
        nodes.add(path.startsWith("/") ? context.getDocument() : context);
        int i = 0;
        while (i < path.length()) {
            // Checked before the separator is skipped, so the step after // searches all
            // descendants and not only children.
            boolean descendants = path.startsWith("//", i);
            if (path.charAt(i) == '/') {
                i += descendants ? 2 : 1;
            }
            int end = path.indexOf('/', i);
            if (end < 0) {
                end = path.length();
            }
            String step = path.substring(i, end).trim();
            i = end;
            // An empty step, as after a trailing /, leaves the node set unchanged.
            if (step.isEmpty()) {
                continue;
            }
            List<BookmarkElement> next = new ArrayList<>();
            for (BookmarkElement node : nodes) {
                // . and .. ignore the descendants flag.
                if (step.equals(".")) {
                    add(next, node);
                } else if (step.equals("..")) {
                    if (node.getParent() != null) {
                        add(next, node.getParent());
                    }
                } else {
                    collect(node, step, descendants, next);
                }
            }
            // A step that matches nothing empties the set, and every later step then yields
            // nothing.
            nodes = next;
        }
        return new NodeList6(nodes);
    }

    static BookmarkElement selectSingleNode(BookmarkElement context, String path) {
        return selectNodes(context, path).get(0);
    }

    private static void collect(BookmarkElement node, String name, boolean descendants, List<BookmarkElement> result) {
        if (!(node instanceof BookmarkSource)) {
            return;
        }
        for (BookmarkElement child = ((BookmarkSource) node).getFirstChild(); child != null; child = child.getNextSibling()) {
            // Node names that contain spaces match their step written without them.
            if (name.equals("*") || name.equals(MessageFormatter.nodeTypeName(child).replace(" ", ""))) {
                add(result, child);
            }
            if (descendants) {
                collect(child, name, true, result);
            }
        }
    }

    private static void add(List<BookmarkElement> list, BookmarkElement node) {
        // Removes duplicates by identity and keeps the first-seen order. The linear scan makes
        // large results quadratic.
        for (BookmarkElement item : list) {
            if (item == node) {
                return;
            }
        }
        list.add(node);
    }
}
