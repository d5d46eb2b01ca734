/*
 * Exposes a shape's flags, name, alt text, a spacing value and two insets as typed properties over
 * an ItemList, each tied to one integer item id. The Boolean flags use ids 240 to 255, the strings
 * 192 and 197, and the numbers 194 to 196. Every accessor goes through readProperty or
 * writeProperty, so nothing is cached here. Getters cast the stored Object to the expected
 * wrapper, so an item must hold exactly that type.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.Units;

public class ShapeExtras {

    private ItemList store;

    ShapeExtras(ItemList store) {
        this.store = store;
    }

    public boolean isAutoSize() {
        // Unboxes a Boolean item, so a null item fails with NullPointerException and a non-Boolean
        // fails the cast.
        return ((Boolean) readProperty(241)).booleanValue();
    }

    public void setAutoSize(boolean value) {
        writeProperty(241, Boolean.valueOf(value));
    }

    public boolean isLocked() {
        return ((Boolean) readProperty(247)).booleanValue();
    }

    public void setLocked(boolean value) {
        writeProperty(247, Boolean.valueOf(value));
    }

    public boolean isVisible() {
        return ((Boolean) readProperty(245)).booleanValue();
    }

    public void setVisible(boolean value) {
        writeProperty(245, Boolean.valueOf(value));
    }

    public String getAltText() {
        return (String) readProperty(197);
    }

    public void setAltText(String value) {
        // There is no null check here, unlike setName, so whatever is passed goes straight to item
        // 197.
        writeProperty(197, value);
    }

    /**
     * The font size (gtextSize) in points, stored as a 16.16 fixed number, so a value read back can differ
     * slightly from the one written.
     */
    public double getLeftInset() {
        // Item 195 is read as an Integer and passed through Units.fromFixed. setLeftInset stores
        // it through Units.toFixed, and the right inset at 196 uses the same pair.
        return Units.fromFixed(((Integer) readProperty(195)).intValue());
    }

    public void setLeftInset(double value) {
        writeProperty(195, Integer.valueOf(Units.toFixed(value)));
    }

    public boolean isPrintable() {
        return ((Boolean) readProperty(250)).booleanValue();
    }

    public void setPrintable(boolean value) {
        writeProperty(250, Boolean.valueOf(value));
    }

    public boolean isResizable() {
        return ((Boolean) readProperty(251)).booleanValue();
    }

    public void setResizable(boolean value) {
        writeProperty(251, Boolean.valueOf(value));
    }

    public boolean isEnabled() {
        return ((Boolean) readProperty(254)).booleanValue();
    }

    public void setEnabled(boolean value) {
        writeProperty(254, Boolean.valueOf(value));
    }

    public boolean isRounded() {
        return ((Boolean) readProperty(242)).booleanValue();
    }

    public void setRounded(boolean value) {
        writeProperty(242, Boolean.valueOf(value));
    }

    public boolean isShadowed() {
        return ((Boolean) readProperty(246)).booleanValue();
    }

    public void setShadowed(boolean value) {
        writeProperty(246, Boolean.valueOf(value));
    }

    public boolean isFilled() {
        return ((Boolean) readProperty(243)).booleanValue();
    }

    public void setFilled(boolean value) {
        writeProperty(243, Boolean.valueOf(value));
    }

    public boolean isDashed() {
        return ((Boolean) readProperty(253)).booleanValue();
    }

    public void setDashed(boolean value) {
        writeProperty(253, Boolean.valueOf(value));
    }

    public boolean isOutlined() {
        return ((Boolean) readProperty(252)).booleanValue();
    }

    public void setOutlined(boolean value) {
        writeProperty(252, Boolean.valueOf(value));
    }

    public boolean isSelectable() {
        return ((Boolean) readProperty(255)).booleanValue();
    }

    public void setSelectable(boolean value) {
        writeProperty(255, Boolean.valueOf(value));
    }

    public boolean isEmbedded() {
        return ((Boolean) readProperty(248)).booleanValue();
    }

    public void setEmbedded(boolean value) {
        writeProperty(248, Boolean.valueOf(value));
    }

    public String getName() {
        return (String) readProperty(192);
    }

    public void setName(String value) {
        // The null check runs before the write, so if it throws, item 192 keeps its old value.
        Checks.checkNotNull(value, "value");
        writeProperty(192, value);
    }

    public int getSpacingValue() {
        // Raw Integer with no unit conversion, unlike the two insets beside it.
        return ((Integer) readProperty(194)).intValue();
    }

    public void setSpacingValue(int value) {
        writeProperty(194, Integer.valueOf(value));
    }

    public boolean isMovable() {
        return ((Boolean) readProperty(240)).booleanValue();
    }

    public void setMovable(boolean value) {
        writeProperty(240, Boolean.valueOf(value));
    }

    public double getRightInset() {
        return Units.fromFixed(((Integer) readProperty(196)).intValue());
    }

    public void setRightInset(double value) {
        // After storing the inset, this also sets item 244 to true on every call, even when the
        // value is unchanged. setLeftInset writes no such flag, and no getter here reads 244.
        writeProperty(196, Integer.valueOf(Units.toFixed(value)));
        writeProperty(244, Boolean.valueOf(true));
    }

    public boolean isScrollable() {
        return ((Boolean) readProperty(249)).booleanValue();
    }

    public void setScrollable(boolean value) {
        writeProperty(249, Boolean.valueOf(value));
    }

    /** The shape's image data (item 4102, as ImageDataHolder stores it), or null. */
    byte[] getValue() {
        return (byte[]) readProperty(4102);
    }

    private Object readProperty(int id) {
        // Every getter's value comes from this single takeItemAt call; this class applies no
        // fallback or default of its own.
        return store.takeItemAt(id);
    }

    private void writeProperty(int id, Object value) {
        store.setItemAt(id, value);
    }
}
