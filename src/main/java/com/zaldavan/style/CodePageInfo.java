/*
 * Holds two code-page numbers and a BorderProperties made at construction: setDefaultCharset and
 * getCodePage share one field, while setCodePage and getCodePageValue share the other, which
 * starts at 1252.
 */
package com.zaldavan.style;

class CodePageInfo {
    private int codePage;
    private BorderProperties fontTable;
    private int defaultCodePage;

    CodePageInfo() {
        this.fontTable = new BorderProperties();
        this.defaultCodePage = 1252;
    }

    int getCodePage() {
        return this.codePage;
    }

    void setDefaultCharset(int n) {
        this.codePage = n;
    }

    BorderProperties getDefaults() {
        return this.fontTable;
    }

    int getCodePageValue() {
        return this.defaultCodePage;
    }

    void setCodePage(int defaultCodePage) {
        this.defaultCodePage = defaultCodePage;
    }

}
