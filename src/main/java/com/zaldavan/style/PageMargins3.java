package com.zaldavan.style;

import imaging.Units;

/**
 * Margin view over an ItemList. The four page margins are stored as Integer twips and exposed in
 * points, so any fraction of a twip is lost on write.
 */
public class PageMargins3 {

    private ItemList bag;

    PageMargins3(ItemList bag) {
        this.bag = bag;
    }

    /**
     * Unboxes the stored value, so a null entry throws NullPointerException and a non-Integer
     * entry throws ClassCastException.
     */
    public double getTopMargin() {
        return Units.twipsToPoints(((Integer) readProperty(129)).intValue());
    }

    public void setTopMargin(double value) {
        // Zero is accepted. Only negative margins are rejected, and that happens before anything
        // is written.
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeProperty(129, Integer.valueOf(Units.pointsToTwips(value)));
    }

    public double getBottomMargin() {
        return Units.twipsToPoints(((Integer) readProperty(131)).intValue());
    }

    public void setBottomMargin(double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeProperty(131, Integer.valueOf(Units.pointsToTwips(value)));
    }

    public double getLeftMargin() {
        return Units.twipsToPoints(((Integer) readProperty(130)).intValue());
    }

    public void setLeftMargin(double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeProperty(130, Integer.valueOf(Units.pointsToTwips(value)));
    }

    public double getRightMargin() {
        return Units.twipsToPoints(((Integer) readProperty(132)).intValue());
    }

    public void setRightMargin(double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeProperty(132, Integer.valueOf(Units.pointsToTwips(value)));
    }

    public boolean isCentered() {
        return ((Boolean) readProperty(190)).booleanValue();
    }

    public void setCentered(boolean value) {
        writeProperty(190, Boolean.valueOf(value));
    }

    /**
     * Header and footer margins are raw ints, with no unit conversion and no range check.
     */
    public int getHeaderMargin() {
        return ((Integer) readProperty(136)).intValue();
    }

    public void setHeaderMargin(int value) {
        writeProperty(136, Integer.valueOf(value));
    }

    public int getFooterMargin() {
        return ((Integer) readProperty(133)).intValue();
    }

    public void setFooterMargin(int value) {
        writeProperty(133, Integer.valueOf(value));
    }

    int getGutter() {
        return ((Integer) readProperty(135)).intValue();
    }

    void setGutter(int value) {
        writeProperty(135, Integer.valueOf(value));
    }

    private Object readProperty(int id) {
        return bag.takeItemAt(id);
    }

    private void writeProperty(int id, Object value) {
        bag.setItemAt(id, value);
    }
}
