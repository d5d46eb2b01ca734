package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Collections;

class StackTracker {
    
    private SequenceNode previous;
    
    private ArrayList ancestors;
    
    private int state;
    
    StackTracker() {
        // MIN_VALUE marks an unknown state; ancestors are then rebuilt from the next node.
        this.state = Integer.MIN_VALUE;
    }
    
    void advance(SequenceNode next) {
        if (getState() != Integer.MIN_VALUE) {
            final boolean prevNested = previous instanceof SequenceBlock;
            final boolean nextNested = next instanceof SequenceBlock;
            // Entering a block of boundary kind 2 pushes it as an ancestor; boundary kind 3 closes
            // the top ancestor.
            if (prevNested && previous.getBoundaryKind() == 2) {
                pushPrevious();
            }
            if (nextNested && next.getBoundaryKind() == 3) {
                popAncestor();
                // Closing the block just opened keeps the state; otherwise it is rebuilt.
                if (prevNested && next.getOpening() == previous) {
                    /* The state doesn't change. */
                } else {
                    state = Integer.MIN_VALUE;
                }
            } else if (nextNested && next.getBoundaryKind() == 1) {
                state = 1;
            } else if (prevNested && previous.getBoundaryKind() == 1) {
                state = 2;
            } else if (prevNested && previous.getBoundaryKind() == 2) {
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
    
    static boolean allowsNesting(SequenceBlock block) {
        // Always false, so state 1 exits whenever not strict.
        return false;
    }
    
    private int getState() {
        return state;
    }
    
    /**
     * Returns 0 with no ancestor, 2 when the node lies in the active block, else 1.
     */
    private static int classify(SequenceBlock ancestor, SequenceNode next) {
        if (null == ancestor) {
            return 0;
        } else {
            SequenceBlock seq = ancestor.getActiveBlock();
            if (null == seq) {
                return 1;
            } else {
                boolean inMainSeq = SequenceNodes.isInside(seq, next);
                return inMainSeq ? 2 : 1;
            }
        }
    }
    
    private void buildAncestors(SequenceNode next) {
        // The chain is built once, innermost last after reversing.
        if (null == ancestors) {
            ancestors = new ArrayList();
            SequenceNode current = next;
            while (current != null) {
                current = current.getEnclosing(true, new int[0]);
                if (null != current) {
                    ListUtils.addAndGetIndex(ancestors, current);
                }
            }
            Collections.reverse(ancestors);
        }
        state = classify(topAncestor(), next);
    }
    
    private SequenceBlock topAncestor() {
        return 0 >= ancestors.size() ? null : (SequenceBlock) ancestors.get(ancestors.size() - 1);
    }
    
    private void popAncestor() {
        ancestors.remove(ancestors.size() - 1);
    }
    
    private void pushPrevious() {
        ListUtils.addAndGetIndex(ancestors, previous);
    }
    
    private boolean checkAncestors(SequenceNode current, int size, boolean strict) throws Exception {
        for (int i = size - 1; i >= 0; --i) {
            SequenceBlock ancestor = (SequenceBlock) ancestors.get(i);
            if (checkCase(ancestor, classify(ancestor, current), strict)) {
                return true;
            }
            // Strictness applies only to the innermost ancestor.
            strict = false;
            current = ancestor;
        }
        return false;
    }
    
    private static boolean checkCase(SequenceBlock ancestor, int state, boolean strict) throws Exception {
        switch (state) {
            case 1:
                return !strict && !allowsNesting(ancestor);
            case 2:
                return allowsNesting(ancestor) || ancestor.isClosed() || BlockConditions.evaluate(ancestor.getCondition()) == 0;
            default:
                return false;
        }
    }
}
