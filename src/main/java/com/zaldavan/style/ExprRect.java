package com.zaldavan.style;

import imaging.Bounds;

class ExprRect {
    private String leftExpr;
    private String topExpr;
    private String rightExpr;
    private String bottomExpr;

    ExprRect(String str, String str2, String str3, String str4) {
        this.leftExpr = str;
        this.topExpr = str2;
        this.rightExpr = str3;
        this.bottomExpr = str4;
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
     * Any evaluation failure in any of the four expressions yields Bounds.EMPTY instead of
     * propagating.
     */
    Bounds resolveBounds(ValueResolver3 m) {
        try {
            // Each result is narrowed to float, so large doubles lose precision.
            return Bounds.of((float) m.evaluate(this.leftExpr), (float) m.evaluate(this.topExpr), (float) m.evaluate(this.rightExpr), (float) m.evaluate(this.bottomExpr));
        } catch (Exception e) {
            return Bounds.EMPTY;
        }
    }
}
