/*
 * The result of the listener chain for one unit: a replacement unit, a code (0 continues the
 * chain, 1 or 2 stop it; Node4 turns 1 into level 1 and 2 into a subtree root), skip flags that
 * become a node's pinned and held state, and bits passed to addFlags. EMPTY, with a null unit and
 * all values zero or false, is used when no listener answered.
 */
package com.zaldavan.style;

/*
 * StepResult 保存监听器对单个单元的处理结果。
 */
class StepResult {
    static StepResult EMPTY = new StepResult(null, 0, false, false, 0);
    private int code;
    private boolean skipChildren;
    private boolean skipSiblings;
    private int depthDelta;
    private FieldBase node;

    StepResult(FieldBase node, int code, boolean skipChildren, boolean skipSiblings, int depthDelta) {
        this.node = node;
        this.code = code;
        this.skipChildren = skipChildren;
        this.skipSiblings = skipSiblings;
        this.depthDelta = depthDelta;
    }

    FieldBase getNode() {
        return node;
    }

    int getCode() {
        return code;
    }

    boolean getSkipChildren() {
        return skipChildren;
    }

    boolean getSkipSiblings() {
        return skipSiblings;
    }

    int getDepthDelta() {
        return depthDelta;
    }
}
