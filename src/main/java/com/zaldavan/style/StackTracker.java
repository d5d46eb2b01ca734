/*
 * Tracks the chain of enclosing FieldNode4 blocks, and a state for the current position, as layout
 * elements are visited in order. advance must be called for each element in turn, and before
 * canExit or canExitAll, since those read the ancestor list. It uses the block positions (1, 2 or
 * 3) of the previous and next element to push or pop ancestors and set the state. The ancestor
 * list is built from findAncestor on first use, and the state is reclassified whenever it holds
 * the Integer.MIN_VALUE reset value. canExit and canExitAll walk the ancestors innermost first,
 * asking checkCase whether the element may leave each one.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Collections;

class StackTracker {
    
    private LayoutElement previous;
    
    private ArrayList ancestors;
    
    /**
     * Integer.MIN_VALUE means unknown and makes advance reclassify; other values are classify
     * results (0, 1, 2) or come from block positions.
     */
    private int state;
    
    StackTracker() {
        this.state = Integer.MIN_VALUE;
    }
    
    void advance(LayoutElement next) {
        if (getState() != Integer.MIN_VALUE) {
            final boolean prevNested = previous instanceof FieldNode4;
            final boolean nextNested = next instanceof FieldNode4;
            // Moving past a position-2 element pushes it as the new innermost ancestor.
            if (prevNested && ((FieldNode4) previous).getPosition() == 2) {
                pushPrevious();
            }
            if (nextNested && ((FieldNode4) next).getPosition() == 3) {
                popAncestor();
                // A position-3 element pops the innermost ancestor. The state is kept only when
                // that element's start is the element just visited; otherwise it is reset and
                // recomputed below.
                if (prevNested && ((FieldNode4) next).getStart() == previous) {
                    /* The state doesn't change. */
                } else {
                    state = Integer.MIN_VALUE;
                }
            } else if (nextNested && ((FieldNode4) next).getPosition() == 1) {
                state = 1;
            } else if (prevNested && ((FieldNode4) previous).getPosition() == 1) {
                state = 2;
            } else if (prevNested && ((FieldNode4) previous).getPosition() == 2) {
                state = 1;
            }
        }
        if (getState() == Integer.MIN_VALUE) {
            buildAncestors(next);
        }
        this.previous = next;
    }
    
    boolean canExit() throws Exception {
        return checkAncestors(previous, ancestors.size(), false);
    }
    
    boolean canExitAll() throws Exception {
        return checkAncestors(previous, ancestors.size(), true);
    }
    
    static boolean allowsNesting(FieldNode4 block) {
        // Always returns false, so case 1 in checkCase exits whenever the check is not strict, and
        // case 2 depends only on the closed state and kind.
        return false;
    }
    
    private int getState() {
        return state;
    }
    
    private static int classify(FieldNode4 ancestor, LayoutElement next) {
        if (null == ancestor) {
            return 0;
        } else {
            FieldNode4 seq = ancestor.getBefore();
            if (null == seq) {
                return 1;
            } else {
                boolean inMainSeq = SequenceNodes.isInside(seq, next);
                // 0 means there is no ancestor, 2 means next lies inside the ancestor's
                // before-sequence, and 1 covers every other case.
                return inMainSeq ? 2 : 1;
            }
        }
    }
    
    private void buildAncestors(LayoutElement next) {
        if (null == ancestors) {
            ancestors = new ArrayList();
            LayoutElement current = next;
            while (current != null) {
                // Walks outward with an empty type filter, then reverses the list so that index 0
                // is outermost and the last entry innermost.
                current = current.findAncestor(true, new int[0]);
                if (null != current) {
                    ListUtils.addAndGetIndex(ancestors, current);
                }
            }
            Collections.reverse(ancestors);
        }
        state = classify(topAncestor(), next);
    }
    
    private FieldNode4 topAncestor() {
        return 0 >= ancestors.size() ? null : (FieldNode4) ancestors.get(ancestors.size() - 1);
    }
    
    private void popAncestor() {
        ancestors.remove(ancestors.size() - 1);
    }
    
    private void pushPrevious() {
        ListUtils.addAndGetIndex(ancestors, previous);
    }
    
    private boolean checkAncestors(LayoutElement current, int size, boolean strict) throws Exception {
        for (int i = size - 1; i >= 0; --i) {
            FieldNode4 ancestor = (FieldNode4) ancestors.get(i);
            if (checkCase(ancestor, classify(ancestor, current), strict)) {
                return true;
            }
            // Strict applies only to the innermost ancestor; each outer ancestor is then
            // classified against the ancestor just inside it.
            strict = false;
            current = ancestor;
        }
        return false;
    }
    
    private static boolean checkCase(FieldNode4 ancestor, int state, boolean strict) throws Exception {
        switch (state) {
            case 1:
                return !strict && !allowsNesting(ancestor);
            case 2:
                return allowsNesting(ancestor) || ancestor.isClosed() || ValueCheck.kindOf(ancestor.getTypeCode()) == 0;
            default:
                return false;
        }
    }
}
