/*
 * Keeps four edge expressions as strings and evaluates them into Bounds on request through a
 * ValueResolver3.
 */
package com.zaldavan.style;

import imaging.Bounds;

class ExprRect {
    private String leftExpr;
    private String topExpr;
    private String rightExpr;
    private String bottomExpr;

    ExprRect(String leftExpr, String topExpr, String rightExpr, String bottomExpr) {
        this.leftExpr = leftExpr;
        this.topExpr = topExpr;
        this.rightExpr = rightExpr;
        this.bottomExpr = bottomExpr;
    }

    String getLeft() {
        return this.leftExpr;
    }

    String getTop() {
        return this.topExpr;
    }

    String getRight() {
        return this.rightExpr;
    }

    String getBottom() {
        return this.bottomExpr;
    }

    /**
     * Evaluates left, top, right and bottom in that order, casting each result to float. An
     * exception from any one of them yields Bounds.EMPTY, so a partly evaluated rectangle is never
     * returned.
     */
    Bounds resolveBounds(ValueResolver3 m) {
        try {
            return Bounds.of((float) m.evaluate(this.leftExpr), (float) m.evaluate(this.topExpr), (float) m.evaluate(this.rightExpr), (float) m.evaluate(this.bottomExpr));
        } catch (Exception e) {
            return Bounds.EMPTY;
        }
    }
}
