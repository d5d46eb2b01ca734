/*
 * Base of the compile tree: a list keeps head and tail pointers to its Node4 children, and each
 * child keeps prev and next pointers and its parent. The boolean f picks a direction throughout
 * (true means next and tail, false means prev and head), so one insertion and one removal routine
 * serve both ends. Iteration follows next pointers and rejects remove.
 */
package com.zaldavan.style;

import java.util.Iterator;

/*
 * NodeList5 是编译树的基类，用双向链表保存子节点。
 */
abstract class NodeList5 implements Iterable {
    private NodeList5 parent;
    private Node4 head;
    private Node4 tail;
    private Node4 prev;
    private Node4 next;

    /*
     * 将节点插入到 sibling 的一侧；sibling 为空时插入到列表的对应端。
     */
    protected static void linkChild(NodeList5 list, Node4 sibling, Node4 node, boolean f) {
        if (sibling == null) {
            sibling = list.getEnd(f);
        }

        if (sibling == null) {
            list.head = node;
            list.tail = node;
        } else {
            sibling.replaceSibling(f, node);
            node.setSibling(f, sibling.getSibling(f));
            node.setSibling(!f, sibling);
            sibling.setSibling(f, node);
        }

        node.setParent(list);
    }

    /**
     * A node with no parent is left alone. The node's own prev and next are not cleared.
     */
    protected static void unlink(Node4 node) {
        if (node.getParent() == null) {
            return;
        }

        node.replaceSibling(false, node.getNext());
        node.replaceSibling(true, node.getPrev());
        node.setParent((NodeList5) null);
    }

    /**
     * If this node is the list's end in direction f, that end moves to node; otherwise the
     * neighbour in direction f points back at node. Example: removing B from A,B,C first sets
     * A.next = C through replaceSibling(false, C), then C.prev = A through replaceSibling(true,
     * A).
     */
    protected void replaceSibling(boolean f, Node4 node) {
        if (this == parent.getEnd(f)) {
            parent.setEnd(f, node);
        } else {
            getSibling(f).setSibling(!f, node);
        }
    }

    protected Node4 getSibling(boolean f) {
        return f ? next : prev;
    }

    protected void setSibling(boolean f, Node4 node) {
        if (f) {
            this.next = node;
        } else {
            this.prev = node;
        }
    }

    private Node4 getEnd(boolean f) {
        return f ? tail : head;
    }

    private void setEnd(boolean f, Node4 node) {
        if (f)
            tail = node;
        else
            head = node;
    }

    @Override
    public Iterator iterator() {
        return new NodeIterator(this);
    }

    NodeList5 getParent() {
        return parent;
    }

    void setParent(NodeList5 node) {
        this.parent = node;
    }

    protected Node4 getPrev() {
        return prev;
    }

    protected Node4 getNext() {
        return next;
    }

    boolean hasChildren() {
        return head != null;
    }

    private class NodeIterator implements Iterator {
        private Node4 current;
        private NodeList5 owner;

        NodeIterator(NodeList5 owner) {
            this.owner = owner;
        }

        /**
         * Each call moves the cursor, so callers must alternate hasNext and next, as a for-each
         * loop does; next only returns the current node.
         */
        @Override
        public boolean hasNext() {
            current = (current == null) ? owner.head : current.getNext();
            return current != null;
        }

        @Override
        public Object next() {
            if (current == null) {
                throw new IllegalStateException();
            }

            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
