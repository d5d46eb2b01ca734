/*
 * Mutable holder for one index being imported: its element name, the source and entry-template
 * names formed from it, the field type, the field title text, the section style name and a titled
 * flag. Setters do no checks, and fields start as null, 0 and false.
 */
package com.zaldavan.style;

class IndexSettings {

    private String title;
    private String indexName;
    private String sourceName;
    private int indexType;
    private String entryTemplate;
    private String styleName;
    /**
     * Set for the index kinds handled as unsupported; needsBreakFlag reads it through the
     * context's current list.
     */
    private boolean titled;

    String getIndexName() {
        return indexName;
    }

    void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    String getStyleName() {
        return styleName;
    }

    void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    int getIndexType() {
        return indexType;
    }

    void setIndexType(int indexType) {
        this.indexType = indexType;
    }

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    boolean isTitled() {
        return titled;
    }

    void setTitled(boolean titled) {
        this.titled = titled;
    }

    String getSourceName() {
        return sourceName;
    }

    void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    String getEntryTemplate() {
        return entryTemplate;
    }

    void setEntryTemplate(String entryTemplate) {
        this.entryTemplate = entryTemplate;
    }

}
