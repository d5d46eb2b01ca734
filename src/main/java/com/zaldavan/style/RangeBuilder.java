/*
 * Builds a Context holding a copy of the node a DocumentProcessor points to, together with copies
 * of its ancestors. toRange picks the route by node type. Type 29 nodes are copied into a new
 * Context's glossary document, and type 1 nodes are cloned as a Context. The other listed types go
 * to fromNode, which copies them together with their ancestor chain. collectNodes gathers that
 * chain, appendNodes replays it, and processNode and processNestedNodes copy each element under
 * the last copied composite.
 */
package com.zaldavan.style;

import imaging.ReversedStack;

class RangeBuilder {
    Context toRange(DocumentProcessor position) throws Exception {
        Context range = null;

        // A null current node is rejected instead of producing an empty range.
        if (position.getDocument() == null)
            throw new UnsupportedOperationException("Not yet supported. Initially range was attached to" +
                    " a single node, but in the future it may be changed.");

        BookmarkElement startNode = position.getDocument();

        // Types 11, 12 and anything above 36 fall to default and throw IllegalArgumentException.
        switch (startNode.getNodeType()) {
            case 29:
                range = fromStructure((DocumentPart2) startNode, true);
                break;
            case 1:
                range = (Context) startNode.cloneNode(true);
                break;
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                range = fromNode(startNode);
                break;
            default:
                throw new IllegalArgumentException();
        }

        return range;
    }

    /**
     * The clone flag is true when toRange copies the node itself and false when fromNode copies
     * only its parent.
     */
    private static Context fromStructure(DocumentPart2 start, boolean isForward) throws Exception {
        Context range = new Context();
        range.setGlossaryDocument((DocumentPart2) start.cloneNode(isForward));
        return range;
    }

    /**
     * Only parents of type 29 or 1 are handled; any other parent gives null, which toRange returns
     * unchanged. For type 29 the ancestor chain goes into the glossary document, and for type 1
     * into the cloned parent itself.
     */
    private static Context fromNode(BookmarkElement startNode) throws Exception {
        Context range;

        switch (startNode.getParent().getNodeType()) {
            case 29:
                range = fromStructure((DocumentPart2) startNode.getParent(), false);
                DocumentPart2 composite = range.getGlossaryDocument();
                appendNodes(composite, startNode);
                break;
            case 1:
                range = (Context) startNode.getParent().cloneNode(false);
                appendNodes(range, startNode);
                break;
            default:
                range = null;
                break;
        }

        return range;
    }

    private static void appendNodes(Document2 target, BookmarkElement node) 
            throws Exception {
        // Each popped node is appended under the last composite copy, starting from target, which
        // rebuilds the chain that collectNodes gathered.
        ReversedStack list = collectNodes(node);
        BookmarkSource lastComposite = target;

        while (list.getCount() != 0) {
            BookmarkElement additional = (BookmarkElement) list.pop();
            // Compared by reference, so only the original start node gets true.
            boolean isLastNode = (additional == node);
            BookmarkElement newNode = processNode(target, additional, isLastNode, lastComposite);

            // Only a composite copy becomes the parent for the next popped node.
            if (newNode.isComposite()) {
                lastComposite = (BookmarkSource) newNode;
            } else {
                lastComposite = null;
            }
        }
    }

    private static BookmarkElement processNode(Document2 rangeDoc, BookmarkElement additional, boolean isFirst, 
            BookmarkSource lastComposite) throws Exception {
        BookmarkElement newNode;

        // Type 25 nodes are copied as a run of siblings instead of a single node. Every other node
        // is copied with the given flag and appended.
        if (additional.getNodeType() == 25) {
            newNode = processNestedNodes(rangeDoc, (FormFieldEnd) additional, lastComposite);
        } else {
            newNode = rangeDoc.copyNode(additional, isFirst, 1);
            lastComposite.appendChild(newNode);
        }

        return newNode;
    }

    /**
     * Starts from the start of additional's result. If the sibling before it is type 9, the walk
     * starts there and stops at the first type 10; otherwise it stops at the first type 24. Each
     * node before the stop is copied with false and appended, and the stop node, if reached, is
     * copied with true. The return value is the copy of additional itself, or null if the walk did
     * not pass it.
     */
    private static BookmarkElement processNestedNodes(Document2 rangeDoc, FormFieldEnd additional, 
            BookmarkSource lastComposite)
            throws Exception {
        BookmarkElement newNode = null;
        BookmarkElement nestedPrev = additional.getResult().getStart();
        boolean useConjugatedNodes = (nestedPrev.getPrevSibling() != null) && 
                (nestedPrev.getPrevSibling().getNodeType() == 9);

        if (useConjugatedNodes)
            nestedPrev = nestedPrev.getPrevSibling();

        BookmarkElement nestedNode;

        for (nestedNode = nestedPrev; nestedNode != null; nestedNode = nestedNode.getNextSibling()) {
            if (useConjugatedNodes && (nestedNode.getNodeType() == 10))
                break;

            if (!useConjugatedNodes && (nestedNode.getNodeType() == 24))
                break;

            BookmarkElement copiedNode = rangeDoc.copyNode(nestedNode, false);
            lastComposite.appendChild(copiedNode);

            if (nestedNode == additional)
                newNode = copiedNode;
        }

        if (nestedNode != null)
            lastComposite.appendChild(rangeDoc.copyNode(nestedNode, true));

        return newNode;
    }

    /**
     * Walks up from node and stops before the first node of type 1 or 29, or at the root. When
     * NodeTypes.isStart reports true, the walk climbs parents until it reaches a node of type 3 or
     * 4, so the ancestors in between are left out.
     */
    private static ReversedStack collectNodes(BookmarkElement node) {
        ReversedStack nodes = new ReversedStack();
        BookmarkElement curNode = node;

        while ((curNode != null) && (curNode.getNodeType() != 1) 
                && (curNode.getNodeType() != 29)) {
            nodes.push(curNode);

            if (NodeTypes.isStart(curNode)) {
                while (curNode != null && (curNode.getNodeType() != 3) && 
                        (curNode.getNodeType() != 4)) {
                    curNode = curNode.getParent();
                }
            } else {
                curNode = curNode.getParent();
            }
        }

        return nodes;
    }
}
