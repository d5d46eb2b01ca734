/*
 * Keeps a parent's header and footer stories as CellRange items, each found by the
 * HeaderFooterType its story kind encodes. setBorder and setAll create a missing item in the
 * container's document on demand and then set its visibility, so the list grows only as types are
 * first touched.
 */
package com.zaldavan.style;

import imaging.ListUtils;

public class BorderCollection extends NodeList4<CellRange> {
    BorderCollection(BookmarkSource container) {
        // 4 is the node type CellRange reports.
        super(container, 4, false);
    }

    public CellRange getBorderAt(int index) {
        return super.get(index);
    }

    public CellRange findByStyle(int style) {
        for (CellRange border1 : this) {
            if (border1.getBorderStyle() == style) {
                return border1;
            }
        }
        return null;
    }

    public void setAll(boolean value) {
        this.setBorder(HeaderFooterType.HEADER_PRIMARY, value);
        this.setBorder(HeaderFooterType.HEADER_FIRST, value);
        this.setBorder(HeaderFooterType.HEADER_EVEN, value);
        this.setBorder(HeaderFooterType.FOOTER_PRIMARY, value);
        this.setBorder(HeaderFooterType.FOOTER_FIRST, value);
        this.setBorder(HeaderFooterType.FOOTER_EVEN, value);
    }

    /**
     * Example: setBorder(HEADER_FIRST, true) looks for an item whose story kind is 10 (4 + 6);
     * when none exists it creates one with that kind, adds it, and only then applies the flag.
     */
    public void setBorder(int type, boolean value) {
        CellRange border = this.findByStyle(type);
        if (border == null) {
            border = new CellRange(this.getContainer().getDocument(), type);
            this.add(border);
        }
        border.setVisible(value);
    }

    public CellRange[] getBorders() {
        return (CellRange[]) ListUtils.toTypedArray(this.getElements(), CellRange.class);
    }

    @Override
    public BookmarkElement[] getChildren() {
        return this.getBorders();
    }

    @Override
    public BookmarkElement getChild(int index) {
        return this.getBorderAt(index);
    }
}
