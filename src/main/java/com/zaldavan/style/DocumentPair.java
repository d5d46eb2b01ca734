/*
 * Holds two documents compared as a pair, their index, and five result tables (matchesA, matchesB,
 * onlyA, onlyB, changes) that callers fill. The pool and store getters forward to each document's
 * styles and lists. Callers set and read the flipped flag.
 */
package com.zaldavan.style;

import imaging.CffOperatorTable;

class DocumentPair {
    private Document2 left;
    private Document2 right;

    private int index;

    /**
     * Created empty with the pair; the getters return these same objects, so callers fill them in
     * place.
     */
    private CffOperatorTable matchesA = new CffOperatorTable();
    private CffOperatorTable matchesB = new CffOperatorTable();
    private CffOperatorTable onlyA = new CffOperatorTable();
    private CffOperatorTable onlyB = new CffOperatorTable();
    private CffOperatorTable changes = new CffOperatorTable();

    private boolean flipped;

    DocumentPair(Document2 left, Document2 right, int index) {
        this.left = left;
        this.right = right;
        this.index = index;
    }

    Document2 getLeft() {
        return left;
    }

    Document2 getRight() {
        return right;
    }

    NodeCollection getLeftPool() {
        return left.getStyles();
    }

    NodeCollection getRightPool() {
        return right.getStyles();
    }

    DocumentListTable getLeftStore() {
        return left.getLists();
    }

    DocumentListTable getRightStore() {
        return right.getLists();
    }

    int getIndex() {
        return index;
    }

    CffOperatorTable getMatchesA() {
        return matchesA;
    }

    CffOperatorTable getMatchesB() {
        return matchesB;
    }

    CffOperatorTable getOnlyA() {
        return onlyA;
    }

    CffOperatorTable getOnlyB() {
        return onlyB;
    }

    CffOperatorTable getChanges() {
        return changes;
    }

    boolean isFlipped() {
        return flipped;
    }

    void setFlipped(boolean value) {
        flipped = value;
    }
}
