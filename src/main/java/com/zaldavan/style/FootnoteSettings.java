/*
 * Exposes four note settings as integer slots of a shared SlotTable: position at 2500, restart at
 * 2510, columns at 2520 and number format at 2530.
 */
package com.zaldavan.style;

public class FootnoteSettings {
    private SlotTable settings;
    private boolean oddEven;

    FootnoteSettings(SlotTable settings, int pageKind) {
        this.settings = settings;
        // When pageKind is 1, every key moves up by 100; for example, position is then read and
        // written at 2600.
        this.oddEven = pageKind == 1;
    }

    public int getPosition() {
        return (Integer)this.getRawProperty(2500);
    }

    public void setPosition(int value) {
        this.setRawProperty(2500, value);
    }

    public int getNumberFormat() {
        return (Integer)this.getRawProperty(2530);
    }

    public void setNumberFormat(int value) {
        this.setRawProperty(2530, value);
    }

    public int getColumns() {
        return (Integer)this.getRawProperty(2520);
    }

    public void setColumns(int value) {
        this.setRawProperty(2520, value);
    }

    public int getRestart() {
        return (Integer)this.getRawProperty(2510);
    }

    public void setRestart(int value) {
        this.setRawProperty(2510, value);
    }

    private Object getRawProperty(int pos) {
        if (this.oddEven) {
            pos += 100;
        }

        Object obj = this.settings.getSlotAt(pos);
        // Falls back to takeSlotAt when the slot is empty. If that also gives null, the Integer
        // cast in the getter unboxes null and throws NullPointerException.
        return obj != null ? obj : this.settings.takeSlotAt(pos);
    }

    private void setRawProperty(int pos, Object obj) {
        if (this.oddEven) {
            pos += 100;
        }

        this.settings.putSlot(pos, obj);
    }
}
