/*
 * Describes one cell's formatting state: its style settings, the node holding its value, a merged
 * flag and row and column spans. The factories build it from a copied style or as an empty
 * placeholder, and both spans start at 1.
 */
package com.zaldavan.style;

class CellState {
    
    
    private CellState(boolean empty, Settings style, StyledNode node) {
        merged = empty;
        this.style = style;
        value = node;
    }
    
    static CellState fromStyle(Settings style, StyledNode node) throws Exception {
        return new CellState(false, (Settings) style.copyAttributes(), node);
    }

    /**
     * Starts from fromStyle's attribute copy, then sets mode 2 and copies the header, body,
     * footer, side, top and bottom across from the source style.
     */
    static CellState fromStyleCopy(Settings style, StyledNode node) throws Exception {
        CellState cs = fromStyle(style, node);
        Settings cloned = cs.style;
        cloned.setMode(2);
        cloned.applyHeader(style.getHeader());
        cloned.setBody(style.getBody());
        cloned.setFooter(style.getFooter());
        cloned.setSide(style.getSide());
        cloned.setTop(style.getTop());
        cloned.setBottom(style.getBottom());
        return cs;
    }
    
    /**
     * A placeholder with fresh default settings and no node, and the only factory that sets the
     * merged flag to true.
     */
    static CellState createDefault() {
        return new CellState(true, new Settings(), null);
    }
    
    Settings getStyle() {
        return style;
    }
    
    StyledNode getValue() {
        return value;
    }
    
    boolean isMerged() {
        return merged;
    }
    
    int getRowSpan() {
        return rowSpan;
    }
    
    void setRowSpan(int count) {
        rowSpan = count;
    }
    
    int getColSpan() {
        return colSpan;
    }
    
    void setColSpan(int count) {
        colSpan = count;
    }
    
    private boolean merged;
    private Settings style;
    private StyledNode value;
    /**
     * A span of 1 means the cell covers only its own row and column.
     */
    private int rowSpan = 1;
    private int colSpan = 1;
};
