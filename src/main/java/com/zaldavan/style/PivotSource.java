package com.zaldavan.style;

/**
 * The pivot table a chart was made from (c:pivotSource): its name and the format id that the
 * chart's pivot formats refer to.
 */
class PivotSource {
    private String name;
    /**
     * fmtId is 0 and name is null until their setters run.
     */
    private int fmtId;

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    int getFmtId() {
        return fmtId;
    }

    void setFmtId(int fmtId) {
        this.fmtId = fmtId;
    }
}
