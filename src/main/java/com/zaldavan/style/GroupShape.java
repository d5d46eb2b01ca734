/*
 * Group node in a layout tree, holding a label, description, order, style name and an array of
 * child nodes. getKind returns 3, the kind that DrawingWriter writes as a nested dsp:grpSp. Fields
 * start null except order, which starts at 0, and setChildren stores the given array by reference.
 */
package com.zaldavan.style;

class GroupShape extends LayoutNodeContent {
    @Override
    int getKind() {
        return 3;
    }

    String getLabel() {
        return label;
    }

    void setLabel(String value) {
        label = value;
    }

    private String label;

    String getDescription() {
        return description;
    }

    void setDescription(String value) {
        description = value;
    }

    private String description;

    int getOrder() {
        return order;
    }

    void setOrder(int value) {
        order = value;
    }

    private int order = 0;

    String getStyle() {
        return style;
    }

    void setStyle(String value) {
        style = value;
    }

    private String style;

    LayoutNodeContent[] getChildren() {
        return children;
    }

    void setChildren(LayoutNodeContent[] value) {
        children = value;
    }

    private LayoutNodeContent[] children;
}
