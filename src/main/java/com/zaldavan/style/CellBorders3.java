/*
 * Gives access to the borders of an AttributeHolder. The holder's attribute map sends a border
 * type to the attribute index where that border's LineFormat2 is stored. getBorder creates and
 * stores the LineFormat2 the first time a mapped type is asked for, so the named getters and the
 * iterator always get a live object. The setters for width, style, colour, thickness and enabled
 * push one value to every mapped type except 6 and 7. The matching getters read only the border at
 * position 0 of the map.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import java.awt.Color;
import java.util.Iterator;

public class CellBorders3 implements java.lang.Iterable<LineFormat2> {

    CellBorders3(AttributeHolder elementAttributeHolder) {

        this.owner = elementAttributeHolder;
    }

    /**
     * Looks up the attribute index for border type i, then returns the LineFormat2 stored there,
     * creating and storing it on first use so later calls get the same object. A type missing from
     * the map throws IllegalStateException.
     */
    public LineFormat2 getBorder(int i)
            throws Exception {

        Object val = owner.getAttributeMap().get(Integer.valueOf(i));
        if (val == null) {
            throw new IllegalStateException("The requested border is not available for this object.");
        }

        int borderIndex = (Integer) val;
        LineFormat2 border = ((LineFormat2) owner.getAttributeValue(borderIndex));

        if (border == null) {

            border = new LineFormat2(owner, borderIndex);
            owner.setAttribute(borderIndex, border);
        }
        return border;
    }

    public LineFormat2 getBorderAt(int i)
            throws Exception {
        // Here i is a position in the map, not a border type. The key found at that position is
        // then resolved through getBorder.
        Integer idx = (Integer) owner.getAttributeMap().getKey(i);
        return getBorder(idx.intValue());
    }

    public LineFormat2 getTop()
            throws Exception {
        return getBorder(BorderTypes.TOP);
    }

    public LineFormat2 getBottom()
            throws Exception {
        return getBorder(BorderTypes.BOTTOM);
    }

    public LineFormat2 getLeft()
            throws Exception {
        return getBorder(BorderTypes.LEFT);
    }

    public LineFormat2 getDiagonal()
            throws Exception {
        return getBorder(0);
    }

    public LineFormat2 getRight()
            throws Exception {
        return getBorder(BorderTypes.RIGHT);
    }

    public LineFormat2 getDiagonalDown()
            throws Exception {
        return getBorder(5);
    }

    /**
     * The left border (BorderTypes.LEFT); with the right one, the two sides that swap in a
     * right-to-left paragraph.
     */
    LineFormat2 getFirst()
            throws Exception {
        return getBorder(BorderTypes.LEFT);
    }

    LineFormat2 getSecond()
            throws Exception {
        return getBorder(BorderTypes.RIGHT);
    }

    LineFormat2 getThird()
            throws Exception {
        return getBorder(BorderTypes.TOP);
    }

    LineFormat2 getFourth()
            throws Exception {
        return getBorder(BorderTypes.BOTTOM);
    }

    /**
     * The border drawn between paragraphs of the same border group (BorderTypes.HORIZONTAL).
     */
    LineFormat2 getBetween()
            throws Exception {
        return getBorder(BorderTypes.HORIZONTAL);
    }

    public int getBorderCount() {
        return owner.getAttributeMap().size();
    }

    public double getWidth()
            throws Exception {
        // Only the first border in map order is read, so after borders are changed one by one this
        // value can differ from the others.
        return getBorderAt(0).getWidth();
    }

    public void setWidth(double d)
            throws Exception {
        // Walks the map keys and skips types 6 and 7, so those two borders keep their own width.
        // The colour, style, thickness and enabled setters follow the same pattern.
        for (Iterator iterator = owner.getAttributeMap().keys().iterator(); iterator.hasNext(); ) {
            int i = ((Integer) iterator.next()).intValue();
            if (isBorderIndex(i)) {
                getBorder(i).setWidth(d);
            }
        }

    }

    public int getStyle()
            throws Exception {
        return getBorderAt(0).getType();
    }

    public void setStyle(int i)
            throws Exception {
        for (Iterator iterator = owner.getAttributeMap().keys().iterator(); iterator.hasNext(); ) {
            int j = ((Integer) iterator.next()).intValue();
            if (isBorderIndex(j)) {
                getBorder(j).applyType(i);
            }
        }

    }

    public Color getColor()
            throws Exception {
        // Colours are stored as ArgbColor and converted to and from java.awt.Color at this public
        // boundary.
        return getColorValue().toAwtColor();
    }

    public void setColor(Color color)
            throws Exception {
        setColorValue(ArgbColor.fromAwtColor(color));
    }

    ArgbColor getColorValue()
            throws Exception {
        return getBorderAt(0).getFill();
    }

    void setColorValue(ArgbColor argbcolorValue)
            throws Exception {
        for (Iterator iterator = owner.getAttributeMap().keys().iterator(); iterator.hasNext(); ) {
            int i = ((Integer) iterator.next()).intValue();
            if (isBorderIndex(i)) {
                getBorder(i).setFill(argbcolorValue);
            }
        }

    }

    public double getThickness()
            throws Exception {
        return getBorderAt(0).getDistanceFromText();
    }

    public void setThickness(double d)
            throws Exception {
        for (Iterator iterator = owner.getAttributeMap().keys().iterator(); iterator.hasNext(); ) {
            int i = ((Integer) iterator.next()).intValue();
            if (isBorderIndex(i)) {
                getBorder(i).setDistanceFromText(d);
            }
        }

    }

    public boolean isEnabled()
            throws Exception {
        // Reports the smooth flag of the first border, and setEnabled writes that same flag.
        return getBorderAt(0).isSmooth();
    }

    public void setEnabled(boolean flag)
            throws Exception {
        for (Iterator iterator = owner.getAttributeMap().keys().iterator(); iterator.hasNext(); ) {
            int i = ((Integer) iterator.next()).intValue();
            if (isBorderIndex(i)) {
                getBorder(i).setSmooth(flag);
            }
        }

    }

    /**
     * Unlike the setters, reset goes through the iterator and so reaches every mapped border,
     * including types 6 and 7.
     */
    public void reset() {
        for (Iterator iterator = iterator(); iterator.hasNext(); ) {
            LineFormat2 lineformat3 = (LineFormat2) iterator.next();
            lineformat3.reset();
        }

    }

    @Override
    public Iterator iterator() {
        return new BorderIterator(this);
    }

    /**
     * Returns at the first enabled border. An empty map gives false.
     */
    boolean hasAnyBorder()
            throws Exception {
        for (Iterator iterator = iterator(); iterator.hasNext(); ) {
            LineFormat2 lineformat3 = (LineFormat2) iterator.next();
            if (lineformat3.isEnabled()) {
                return true;
            }
        }

        return false;
    }

    // Indices 6 and 7 are excluded when applying a setting to all borders.
    private static boolean isBorderIndex(int i) {
        return i != 6 && i != 7;
    }

    /**
     * hasNext is what moves the position, so it must be called once before each next. Calling
     * hasNext twice skips a border, and calling next first reads position -1.
     */
    private class BorderIterator implements Iterator {

        BorderIterator(CellBorders3 cellborders3) {
            super();
            owner = cellborders3;
            i = -1;
        }

        @Override
        public boolean hasNext() {
            if (i >= owner.getBorderCount() - 1) {
                return false;
            } else {
                i++;
                return true;
            }
        }

        @Override
        public Object next() {
            try {
                return owner.getBorderAt(i);
            }
            catch (Exception exception) {
                // The checked exception from getBorderAt is wrapped because Iterator.next cannot
                // declare it.
                throw new RuntimeException(exception);
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private CellBorders3 owner;
        private int i;
    }

    /**
     * Stores both the type-to-index map and the LineFormat2 objects that getBorder creates.
     */
    private AttributeHolder owner;
}
