/*
 * Reads and writes a shape's text-box settings by fixed integer item ids in the ItemList given to
 * the package-private constructor. These settings are four internal paddings, fit-to-text,
 * orientation, wrapping and vertical anchor. Every getter and setter goes through readProperty or
 * writeProperty, so the class keeps no values of its own.
 */
package com.zaldavan.style;

import imaging.Units;

/**
 * Text box view over a shape's ItemList. The four internal margins are stored as Integer EMUs
 * (as the shape property defaults are) and exposed in points.
 */
public class PageMargins3 {

    /**
     * Held by reference, so every write goes into the list the constructor was given.
     */
    private ItemList bag;

    PageMargins3(ItemList bag) {
        this.bag = bag;
    }

    public double getLeftPadding() {
        // The item must hold an Integer: any other type fails the cast, and a null result fails
        // when unboxed.
        return Units.emuToPoints(((Integer) readProperty(129)).intValue());
    }

    public void setLeftPadding(double value) {
        // Zero is allowed and only negative point values are refused; the same check guards all
        // four padding setters.
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeProperty(129, Integer.valueOf(Units.pointsToEmu(value)));
    }

    public double getRightPadding() {
        return Units.emuToPoints(((Integer) readProperty(131)).intValue());
    }

    public void setRightPadding(double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeProperty(131, Integer.valueOf(Units.pointsToEmu(value)));
    }

    /**
     * Item ids run left 129, top 130, right 131, bottom 132, so the getters are not declared in id
     * order.
     */
    public double getTopPadding() {
        return Units.emuToPoints(((Integer) readProperty(130)).intValue());
    }

    public void setTopPadding(double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeProperty(130, Integer.valueOf(Units.pointsToEmu(value)));
    }

    public double getBottomPadding() {
        return Units.emuToPoints(((Integer) readProperty(132)).intValue());
    }

    public void setBottomPadding(double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        writeProperty(132, Integer.valueOf(Units.pointsToEmu(value)));
    }

    public boolean isFitShapeToText() {
        return ((Boolean) readProperty(190)).booleanValue();
    }

    public void setFitShapeToText(boolean value) {
        writeProperty(190, Boolean.valueOf(value));
    }

    public int getTextOrientation() {
        // Raw stored int, with no conversion or range check in either direction.
        return ((Integer) readProperty(136)).intValue();
    }

    public void setTextOrientation(int value) {
        writeProperty(136, Integer.valueOf(value));
    }

    public int getTextWrapping() {
        return ((Integer) readProperty(133)).intValue();
    }

    public void setTextWrapping(int value) {
        writeProperty(133, Integer.valueOf(value));
    }

    int getVerticalAnchor() {
        return ((Integer) readProperty(135)).intValue();
    }

    void setVerticalAnchor(int value) {
        writeProperty(135, Integer.valueOf(value));
    }

    /**
     * Values come back as Object; each caller casts them to the type its item is stored as.
     */
    private Object readProperty(int id) {
        return bag.takeItemAt(id);
    }

    private void writeProperty(int id, Object value) {
        bag.setItemAt(id, value);
    }
}
