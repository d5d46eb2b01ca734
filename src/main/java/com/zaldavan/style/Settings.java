/*
 * Stores settings as integer-keyed properties, and one static instance holds the defaults every
 * instance falls back on. The getters either read only the key stored on this instance (getObject,
 * so unset gives null) or fall back to the default (getOrDefault). A static key map ties six small
 * indexes to the six line-format keys that clearAll2 removes together. scheduleRefresh and
 * applyRecord keep the timeout key in step with the stored PreferredWidth record.
 */
package com.zaldavan.style;

import imaging.SortedArrayMap;

class Settings extends ElementContainer implements PropertyStore {
    /**
     * Built once in the static block and returned by getDefaults; the static getValue reads it
     * directly.
     */
    private static Settings defaults;
    /**
     * Its values are the six line-format keys 3110 to 3160; only clearAll2 reads it here.
     */
    static SortedArrayMap keyMap = new SortedArrayMap<>();

    static {
        defaults = new Settings();
        // Boxed to Integer, so the casts in getTimeout hold for the default; keys 3200 and 3210
        // get no default.
        defaults.initValue(3010, 0);
        defaults.initValue(3020, PreferredWidth.AUTO);
        defaults.initValue(3030, Integer.valueOf(0));
        defaults.initValue(3040, Integer.valueOf(0));
        defaults.initValue(3050, Integer.valueOf(0));
        defaults.initValue(3060, Integer.valueOf(0));
        defaults.initValue(3070, Integer.valueOf(0));
        defaults.initValue(3080, Integer.valueOf(0));
        defaults.initValue(3090, Integer.valueOf(0));
        defaults.initValue(3100, Integer.valueOf(0));
        defaults.initValue(3180, true);
        defaults.initValue(3220, false);
        defaults.initValue(3190, false);
        defaults.initValue(3110, new LineFormat2());
        defaults.initValue(3120, new LineFormat2());
        defaults.initValue(3130, new LineFormat2());
        defaults.initValue(3140, new LineFormat2());
        defaults.initValue(3150, new LineFormat2());
        defaults.initValue(3160, new LineFormat2());
        defaults.initValue(3170, new BackgroundInfo());
        defaults.initValue(3900, 1);
        keyMap.put(3, 3110);
        keyMap.put(1, 3120);
        keyMap.put(0, 3130);
        keyMap.put(2, 3140);
        keyMap.put(6, 3150);
        keyMap.put(7, 3160);
    }

    void clearAll2() {
        // Removes the six line-format keys from this instance only; the defaults stay.
        for (Integer id : (Iterable<Integer>) keyMap.values()) {
            clearValue(id);
        }
    }

    void clearGadget() {
        clearValue(3170);
    }

    boolean scheduleRefresh() {
        // getObject reads only this instance's value, so a record that lives only in the defaults
        // counts as absent here.
        PreferredWidth pr = (PreferredWidth) getObject(3020);
        // A stored record with a negative raw value is dropped before the timeout is chosen.
        if (null != pr && pr.getRawValue() < 0) {
            clearValue(3020);
            pr = null;
        }
        // A positive timeout already set, or a busy state, leaves everything unchanged and returns
        // false.
        if ((0 < getTimeout()) || isBusy()) {
            return false;
        }
        // A missing, non-point or non-positive record falls back to 1440; otherwise the record's
        // amount is used.
        if (null == pr || !pr.isPoints() || !pr.isPositive()) {
            setTimeout(1440);
        } else {
            setTimeout(pr.getAmount());
        }
        return true;
    }

    void applyRecord(PreferredWidth r) {
        setRecord(r);
        // Only a point record updates the timeout; any other kind leaves the old timeout in place.
        if (r.isPoints()) {
            setTimeout(r.getAmount());
        }
    }

    int getTimeout() {
        // The default of 0 is what lets scheduleRefresh treat an unset timeout as not yet
        // scheduled.
        return ((Integer) getOrDefault(3010)).intValue();
    }

    boolean hasTimeout() {
        // True only when set on this instance, even though a default exists.
        return has(3010);
    }

    void setTimeout(int i) {
        setValue(3010, Integer.valueOf(i));
    }

    PreferredWidth getRecord() {
        return (PreferredWidth) getOrDefault(3020);
    }

    void setRecord(PreferredWidth r) {
        setValue(3020, r);
    }

    int getMode() {
        return ((Integer) getOrDefault(3040)).intValue();
    }

    void setMode(int i) {
        setValue(3040, Integer.valueOf(i));
    }

    int getState() {
        return ((Integer) getOrDefault(3030)).intValue();
    }

    void setState(int i) {
        setValue(3030, Integer.valueOf(i));
    }

    boolean isBusy() {
        // Either mode or state equal to 2 counts; both default to 0.
        return 2 == getMode() || 2 == getState();
    }

    int getLimit() {
        return ((Integer) getOrDefault(3050)).intValue();
    }

    int getPhase() {
        return ((Integer) getOrDefault(3060)).intValue();
    }

    void setPhase(int i) {
        setValue(3060, Integer.valueOf(i));
    }

    boolean isEnabled() {
        return ((Boolean) getOrDefault(3180)).booleanValue();
    }

    boolean isDirty() {
        return ((Boolean) getOrDefault(3190)).booleanValue();
    }

    int getSpan() {
        return ((Integer) getOrDefault(3070)).intValue();
    }

    int getOffset() {
        return ((Integer) getOrDefault(3080)).intValue();
    }

    int getWidth() {
        return ((Integer) getOrDefault(3090)).intValue();
    }

    int getHeight() {
        return ((Integer) getOrDefault(3100)).intValue();
    }

    LineFormat2 getHeader() {
        // These line-format getters use getObject, so they return null when unset here, even
        // though the defaults hold fresh LineFormat2 values for 3110 to 3160.
        return (LineFormat2) getObject(3110);
    }

    void applyHeader(LineFormat2 h) {
        setValue(3110, h);
    }

    LineFormat2 getFooter() {
        return (LineFormat2) getObject(3130);
    }

    void setFooter(LineFormat2 f) {
        setValue(3130, f);
    }

    LineFormat2 getBody() {
        return (LineFormat2) getObject(3120);
    }

    void setBody(LineFormat2 b) {
        setValue(3120, b);
    }

    LineFormat2 getSide() {
        return (LineFormat2) getObject(3140);
    }

    void setSide(LineFormat2 s) {
        setValue(3140, s);
    }

    LineFormat2 getTop() {
        return (LineFormat2) getObject(3150);
    }

    void setTop(LineFormat2 t) {
        setValue(3150, t);
    }

    LineFormat2 getBottom() {
        return (LineFormat2) getObject(3160);
    }

    void setBottom(LineFormat2 b) {
        setValue(3160, b);
    }

    LineFormat2 getLeftPane() {
        return (LineFormat2) getObject(3200);
    }

    LineFormat2 getRightPane() {
        return (LineFormat2) getObject(3210);
    }

    BackgroundInfo getGadget() {
        return (BackgroundInfo) getObject(3170);
    }

    void setGadget(BackgroundInfo g) {
        setValue(3170, g);
    }

    Settings getRoot() {
        // With content, the root sits two steps up the revision properties; otherwise this
        // instance is its own root.
        return hasContent() ? (Settings) getRevisionProps().getRevisionProps() : this;
    }

    int getRevision() {
        // The fallback 1 matches the default stored under 3900.
        return getIntOr(3900, 1);
    }

    void setRevision(int i) {
        setValue(3900, Integer.valueOf(i));
    }

    @Override
    protected PropertyCollection getDefaults() {
        return defaults;
    }

    void initValue(int key, Object value) {
        // initValue, putProperty and setProperty all store on this instance through setValue.
        setValue(key, value);
    }

    void putProperty(int key, Object value) {
        setValue(key, value);
    }

    void setProperty(int key, Object value) {
        setValue(key, value);
    }

    /** Whether the key is set on this instance itself. */
    boolean has(int key) {
        return containsKey(key);
    }

    boolean hasProperty(int key) {
        // hasProperty, hasAttr and hasExplicit match has, so inherited defaults never count.
        return containsKey(key);
    }

    boolean hasAttr(int key) {
        return containsKey(key);
    }

    boolean hasExplicit(int key) {
        return containsKey(key);
    }

    /** The value set on this instance, or null. */
    Object getRawValue(int key) {
        return getObject(key);
    }

    Object getLocalValue(int key) {
        return getObject(key);
    }

    Object getOwnValue(int key) {
        return getObject(key);
    }

    Object findProperty(int key) {
        return getObject(key);
    }

    /** The value set on this instance, else the default. */
    Object getPropertyValue(int key) {
        return getOrDefault(key);
    }

    Object getProperty(int key) {
        return getOrDefault(key);
    }

    void clearValue(int key) {
        removeKey(key);
    }

    void remove(int key) {
        removeKey(key);
    }

    static Object getValue(int key) {
        // Reads the defaults alone and ignores any instance value.
        return defaults.getOrDefault(key);
    }

    @Override
    public Object lookupRaw(int key) {
        // These PropertyStore methods pass straight to the superclass lookups, so they bypass any
        // overrides in this class.
        return super.getObject(key);
    }

    @Override
    public Object lookupValue(int key) {
        return super.getOrDefault(key);
    }

    @Override
    public Object lookupOrDefault(int key) {
        // Returns the default only, whatever this instance holds.
        return super.getDefault(key);
    }

    @Override
    public void storeValue(int key, Object content) {
        super.setValue(key, content);
    }

    @Override
    public void resetAll() {
        // Delegates to clearAttributes on the superclass, which the static defaults do not pass
        // through.
        super.clearAttributes();
    }
}
