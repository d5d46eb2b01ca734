/*
 * Mutable holder for diagram-level data: title, summary, layout id, root group shape, presentation
 * entries, two LangText arrays, and three DataModel references for the document, parent-transition
 * and sibling-transition points. The data model id is fixed by the constructor and has no accessor
 * in this class. Every other field starts null and is set on its own through a setter, with no
 * checks. Setters store the given references as they are, so arrays are shared with the caller.
 */
package com.zaldavan.style;

class DiagramData {
    /**
     * The id is stored as given, null included, and cannot be changed afterwards.
     */
    DiagramData(String dataModelId) {
        this.dataModelId = dataModelId;
    }

    String getTitle() {
        return title;
    }

    void setTitle(String value) {
        title = value;
    }

    private String title;

    String getSummary() {
        return summary;
    }

    void setSummary(String value) {
        summary = value;
    }

    private String summary;

    String getLayoutId() {
        return layoutId;
    }

    void setLayoutId(String value) {
        layoutId = value;
    }

    private String layoutId;
    private GroupShape rootShape;

    GroupShape getRootShape() {
        return rootShape;
    }

    void setRootShape(GroupShape value) {
        rootShape = value;
    }

    NamedIndex[] getPresentations() {
        return presentations;
    }

    void setPresentations(NamedIndex[] value) {
        presentations = value;
    }

    private NamedIndex[] presentations;

    LangText[] getShapes() {
        return shapes;
    }

    void setShapes(LangText[] value) {
        shapes = value;
    }

    private LangText[] shapes;

    LangText[] getExtraShapes() {
        return extraShapes;
    }

    void setExtraShapes(LangText[] value) {
        extraShapes = value;
    }

    private LangText[] extraShapes;

    DataModel getDocPoint() {
        return docPoint;
    }

    void setDocPoint(DataModel value) {
        docPoint = value;
    }

    private DataModel docPoint;

    DataModel getParTransPoint() {
        return parTransPoint;
    }

    void setParTransPoint(DataModel value) {
        parTransPoint = value;
    }

    private DataModel parTransPoint;

    DataModel getSibTransPoint() {
        return sibTransPoint;
    }

    void setSibTransPoint(DataModel value) {
        sibTransPoint = value;
    }

    private DataModel sibTransPoint;
    private String dataModelId;
}
