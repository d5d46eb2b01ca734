/*
 * A compile-tree node that wraps one FieldBase and records its per-cycle matching, level, dirty
 * and blocked state, bit flags and an optional FieldRemover lock. Nodes are made by createNode,
 * which first runs the owner's listener chain and can drop the unit. During a cycle applyStep
 * reuses or inserts children after lastProcessed, assignTag labels the matched ones, and
 * finishCycle turns leftover markers into DeferredActions and unlinks children that were not
 * matched. Dirty, blocked, flag and outFlag state moves up through getRealParent, which stops
 * below the TreeCompiler.
 */
package com.zaldavan.style;

import java.util.Iterator;

/*
 * Node4 是编译树中的节点，包装一个 FieldBase 并记录编译过程中的状态。
 */
final class Node4 extends NodeList5 {
    private FieldBase unit;
    private boolean isSubtreeRoot;
    private int level;
    private int flags = 0;
    private int outFlags = 0;
    private int order;
    private int kind;
    private boolean isLocal;
    private boolean isPinned;
    private boolean isHeld;
    private boolean isComplete;
    private boolean isMarked;
    private Object tag;
    private boolean isDirty;
    private boolean isAnchored;
    private boolean isBlocked;
    /**
     * Non-null between acquireLock and releaseLock; its presence makes both calls idempotent.
     */
    private FieldRemover lock;
    /**
     * The child matched or inserted most recently in this cycle; consumeMatch resumes after it,
     * insertStep links after it, and finishCycle clears it.
     */
    private Node4 lastProcessed;
    private boolean isDeleted;

    // 标记本轮已匹配、尚未分配标签的子节点。
    private static Object MARKER = new Object();

    /**
     * Holds the parent node's unit; markDone performs it through getAction, which clears that
     * unit's parameters.
     */
    private class DeferredAction implements NodeAction {
        private FieldBase unit;

        DeferredAction(FieldBase unit) {
            this.unit = unit;
        }

        @Override
        public void perform() {
            unit.clearParameters();
        }
    }

    /**
     * The owner is the parent and f is true with no sibling, so the node is appended at the
     * compiler's tail.
     */
    static Node4 fromUnit(FieldBase o, TreeCompiler owner) throws Exception {
        Node4 node = createNode(o, false, owner, null, true);

        if (node != null) {
            node.isAnchored = true;
        }

        return node;
    }

    /**
     * The listener chain gets hasParent(parent) as its local argument, which is true when the
     * parent is a Node4 and not the compiler. A null chain result falls back to EMPTY: code 0, no
     * skips and no flags. Skipped units yield null and link nothing. Subtree-root nodes (code 2)
     * are linked but not attached to their unit.
     */
    private static Node4 createNode(FieldBase o, boolean isLocal, NodeList5 parent, Node4 sibling,
            boolean f) throws Exception {
        TreeCompiler compiler = findOwner(parent);
        boolean isLevelPending = hasParent(parent);
        StepResult r = compiler.getListeners().chainListeners(o, isLevelPending);

        if (r != null) {
            o = r.getNode();
        } else {
            r = StepResult.EMPTY;
        }

        if (ValueCheck.isSkipped(o)) {
            return null;
        }

        Node4 node = new Node4(o, isLocal, r);
        linkChild(parent, sibling, node, f);
        node.addFlags(r.getDepthDelta());

        if (!node.isSubtreeRoot) {
            node.unit.attach(node);
        }

        return node;
    }

    /**
     * Climbs to the first list whose own parent is null and casts it; this relies on the compiler
     * being the tree's parentless top.
     */
    private static TreeCompiler findOwner(NodeList5 parent) {
        for (; hasParent(parent); parent = parent.getParent()) {
        }

        return (TreeCompiler) parent;
    }

    private static boolean hasParent(NodeList5 parent) {
        return parent.getParent() != null;
    }

    /**
     * Code 1 starts the node at level 1, so classifyNode defers it in pass 0. Code 2 marks a
     * subtree root, which processChildren skips.
     */
    private Node4(FieldBase o, boolean isLocal, StepResult r) {
        this.unit = o;
        this.isLocal = isLocal;
        this.isPinned = r.getSkipChildren();
        this.isHeld = r.getSkipSiblings();
        this.level = (r.getCode() == 1) ? 1 : 0;
        this.isSubtreeRoot = r.getCode() == 2;
    }

    /**
     * Clearing each child's tag and restoring isAnchored from isLocal means that no child counts
     * as matched until the next cycle matches it again.
     */
    void reset() {
        resetState();

        if (!hasChildren()) {
            return;
        }

        for (Node4 child : (Iterable<Node4>) this) {
            child.tag = null;
            child.isAnchored = child.isLocal;
        }
    }

    /**
     * Blocked state starts from the listener's skip-siblings answer; dirty state comes from the
     * unit's type.
     */
    private void resetState() {
        isDirty = FieldTypes.needsReset(unit.getTypeCode());
        isBlocked = isHeld;
    }

    /*
     * 复用已有的匹配子节点，找不到时插入新节点。
     */
    void applyStep(CellField cell, NestedField nested, Drawable builder) throws Exception {
        if (!consumeMatch(cell)) {
            insertStep(cell, nested, builder);
        }
    }

    /*
     * 从上次匹配位置之后查找对应同一单元格的子节点。
     */
    private boolean consumeMatch(CellField cell) {
        // While the owner is busy (beginPass or beginUpdate), nothing is reused, so each step
        // inserts a fresh node.
        if (!hasChildren() || getOwner().isBusy()) {
            return false;
        }

        // State 0 skips up to and past lastProcessed, state 1 looks for a child whose unit starts
        // at cell, and state 2 consumes the local children that follow a matched section-type
        // child. Example: children A (lastProcessed), B (section type, starts at cell), C (local),
        // D (not local). The scan skips A, chains B and enters state 2, chains C, and returns true
        // at D. If the list ends in state 2 the result is still true; if it ends in state 1 it is
        // false.
        int state = (lastProcessed == null) ? 1 : 0;

        for (Node4 child : (Iterable<Node4>) this) {
            switch (state) {
                default:
                    throw new IllegalArgumentException();
                case 0:
                    if (child == lastProcessed) {
                        state = 1;
                    }
                    break;

                case 1:
                    if (child.unit.getStart() != cell) {
                        break;
                    }

                    chainAfter(child);

                    if (!FieldTypes.isSectionType(child.unit.getTypeCode())) {
                        return true;
                    }

                    state = 2;
                    break;

                case 2:
                    if (!child.isLocal) {
                        return true;
                    }

                    chainAfter(child);
                    break;
            }
        }

        return state == 2;
    }

    /**
     * With no lastProcessed, f is false and the sibling is null, so linkChild puts the new node at
     * the head; otherwise it goes right after lastProcessed.
     */
    private boolean insertStep(CellField cell, NestedField nested, Drawable builder) throws Exception {
        FieldBase o = StepFactory.createStep(cell, nested, builder);

        boolean checkPos = lastProcessed != null;
        Node4 node = createNode(o, false, this, lastProcessed, checkPos);

        if (node == null)
            return false;

        chainAfter(node);
        return true;
    }

    /**
     * Merges the child's dirty and blocked state into this node only, one level up; finishCycle
     * later recomputes the ancestors.
     */
    private void chainAfter(Node4 node) {
        node.tag = MARKER;

        if (this.isMarked)
            node.isAnchored = true;

        propagateFlags(node);

        this.lastProcessed = node;
    }

    private void propagateFlags(Node4 node) {
        if (node.isDirty) {
            this.isDirty = true;
        }

        if (node.isBlocked) {
            this.isBlocked = true;
        }
    }

    /**
     * Only children still holding MARKER are relabelled, so children labelled by an earlier call
     * keep their tag.
     */
    void assignTag(Object tag) {
        if (!hasChildren()) {
            return;
        }

        for (Node4 child : (Iterable<Node4>) this) {
            if (child.tag == MARKER) {
                child.tag = tag;
            }
        }
    }

    /**
     * Unlinking inside the loop works with NodeIterator because unlink leaves the removed child's
     * own next pointer in place, and the iterator follows it.
     */
    void finishCycle() {
        this.lastProcessed = null;

        if (hasChildren()) {
            for (Node4 child : (Iterable<Node4>) this) {
                if (child.tag == MARKER) {
                    child.tag = new DeferredAction(unit);
                }

                // 没有标签的子节点本轮未被匹配，移除。
                if (child.tag == null) {
                    unlink(child);
                }
            }
        }

        // Outside node creation, each ancestor rebuilds its dirty and blocked state from scratch
        // out of its direct children, so state from unlinked children goes away.
        if (!getOwner().isBusy()) {
            for (Node4 parent = getRealParent(); parent != null; parent = parent.getRealParent()) {
                parent.resetChildren();
            }
        }
    }

    private void resetChildren() {
        resetState();

        if (hasChildren()) {
            Iterator iterator = iterator();

            while (iterator.hasNext()) {
                propagateFlags((Node4) iterator.next());
            }
        }
    }

    /**
     * @return null if the unit is not valid.
     */
    Node4 cloneAt(FieldBase o) throws Exception {
        Node4 node = createNode(o, true, getParent(), this, true);

        if (node == null)
            return null;

        node.tag = this.tag;
        node.isAnchored = true;

        Node4 last = node;
        for (Node4 parent = node.getRealParent(); parent != null; parent = parent.getRealParent()) {
            parent.propagateFlags(last);
            last = parent;
        }

        return node;
    }

    /**
     * The level is only ever raised; the completion mark makes processNode skip this node from
     * then on.
     */
    void updateLevel() throws Exception {
        int level = unit.getMaxLevel();

        if (this.level < level) {
            this.level = level;
        }

        this.isComplete = true;
    }

    void markDeleted() {
        this.isDeleted = true;
    }

    /**
     * Area 0 sets bit 2 and area 1 sets bit 1 on this node, and each real ancestor gets bit 2
     * either way. Example: addOutFlags(1) on a node two levels deep sets bit 1 there and bit 2 on
     * both ancestors.
     */
    void addOutFlags(int area) {
        switch (area) {
            default:
                throw new IllegalArgumentException("Parameter name: area");

            case 0:
                outFlags |= 2;
                break;

            case 1:
                outFlags |= 1;
                break;
        }

        for (Node4 parent = getRealParent(); parent != null; parent = parent.getRealParent()) {
            parent.outFlags |= 2;
        }
    }

    /**
     * Bit 4 on a nested node forwards the value, with 4 replaced by 1, to findTailDesc's node.
     * Example: flags 6 and a target holding 8. The value becomes 3; shouldPropagate(3, 8) is false
     * because 8 lacks bit 2 and is not 0. The target goes to 8|3 = 11 and then loses bit 2, giving
     * 9.
     */
    void addFlags(int flags) {
        this.flags |= flags;

        if ((flags & 4) == 0 || !isProxied()) {
            return;
        }

        // 将标志转交给可继续解析的最外层祖先节点。
        this.flags |= flags & 2;
        flags ^= 4;
        flags |= 1;

        Node4 node = this.findTailDesc();
        boolean onByte = shouldPropagate(flags, node.flags);

        node.flags |= flags;
        if (!onByte) {
            node.flags &= ~2;
        }
    }

    /**
     * Bit 2 is carried over only when the incoming value has it and the target already has bit 2
     * or no flags at all.
     */
    private static boolean shouldPropagate(int flags, int desc) {
        if ((flags & 2) == 0)
            return false;

        return (desc & 2) == 2
                || desc == 0;
    }

    /**
     * For a nested node, each ancestor up to and including the top-level one has its unit's
     * parameters cleared and is advanced, nearest first; a top-level node does nothing.
     */
    void commitPending() throws Exception {
        if (!isProxied()) {
            return;
        }

        Node4 node = getRealParent();
        node.getUnit().clearParameters();
        node.getUnit().advance();
        node.commitPending();
    }

    /*
     * 沿祖先向上查找，返回最后一个可继续解析的节点。
     */
    private Node4 findTailDesc() {
        // Stops at the first ancestor whose shouldResolve is false; if the direct parent already
        // fails, this node itself is returned.
        Node4 out = this;

        for (Node4 parent = getRealParent(); parent != null; parent = parent.getRealParent()) {
            if (!parent.shouldResolve()) {
                break;
            }

            out = parent;
        }

        return out;
    }

    void clearFlags() {
        this.flags = 0;
    }

    /**
     * The FieldRemover is built over range 1 with the unit's current level and applied at once;
     * releaseLock applies join mode with the level read at release time.
     */
    void acquireLock() throws Exception {
        if (this.lock != null) {
            return;
        }

        this.lock = new FieldRemover(unit.getRange(1), FieldTypes.getLevelOf(unit));
        this.lock.apply();
    }

    void releaseLock() throws Exception {
        if (this.lock == null) {
            return;
        }

        lock.applyJoinMode(FieldTypes.getLevelOf(unit));
        this.lock = null;
    }

    FieldBase getUnit() {
        return this.unit;
    }

    boolean isSubtreeRootFlag() {
        return this.isSubtreeRoot;
    }

    boolean isLocalFlag() {
        return this.isLocal;
    }

    boolean isPinnedFlag() {
        return this.isPinned;
    }

    int getLevel() {
        return this.level;
    }

    /**
     * True only when the parent is itself below the compiler, i.e. the parent is a Node4.
     */
    boolean isProxied() {
        return getParent() != null && hasParent(getParent());
    }

    /**
     * Returns the parent node, or null if the parent is the tree root.
     */
    Node4 getRealParent() {
        return isProxied() ? (Node4) getParent() : null;
    }

    /**
     * The checks go in this order: any flag makes the node resolvable even if it is blocked, then
     * blocked or zero-weight types stop, then pinned nodes or nodes not needing recompute pass.
     */
    private boolean shouldResolve() {
        if (this.flags != 0)
            return true;

        if (isBlocked) {
            return false;
        }

        if (FieldTypes.getWeight(unit.getTypeCode()) == 0) {
            return false;
        }

        return isPinned || !needsRecompute();
    }

    /**
     * Cannot be true when the compiler was built with a config.
     */
    boolean needsRecompute() {
        return isDirty && unit.isFlagged() && !getOwner().hasConfigured();
    }

    TreeCompiler getOwner() {
        return findOwner(getParent());
    }

    boolean isMarkedFlag() {
        return isMarked;
    }

    void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
    }

    NodeAction getAction() {
        return (NodeAction) tag;
    }

    int getOutFlags() {
        return this.outFlags;
    }

    int getFlags() {
        return this.flags;
    }

    int getIndex() {
        return order;
    }

    void setIndex(int index) {
        this.order = index;
    }

    int getKind() {
        return kind;
    }

    void setKind(int kind) {
        this.kind = kind;
    }

    boolean isAnchoredFlag() {
        return isAnchored;
    }

    boolean isCompleteFlag() {
        return isComplete;
    }

    boolean isDeletedFlag() {
        return isDeleted;
    }
}
