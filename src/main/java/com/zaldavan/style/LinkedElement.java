package com.zaldavan.style;

/**
 * Provides an object model to represent the LINKEDFIELD field.
 */
public abstract class LinkedElement extends ContentItem {
    private int index;
    private boolean enabled;
    private boolean locked;
    private boolean hidden;

    /**
     * Creates an instance of the object.
     *
     * @param doc      Document this element belongs to.
     * @param code     Type of the field.
     * @param style    Style that applies to the execution instance.
     * @param sequence Sequence number of the field.
     */
    LinkedElement(Document2 doc, char code, BorderProperties style, int sequence) {
        super(doc, code, style);
        // The sequence number is stored as the initial index, and setIndex may later renumber it.
        index = sequence;
    }

    /**
     * Gets target object.
     *
     * @return Target object.
     * @throws Exception An unexpected error occurred.
     */
    public FieldBase getTarget() throws Exception {
        // A new target model is built from the group on each call, so the same instance is not
        // returned twice.
        FieldGroup group = FieldGroup.of(this);
        return StepFactory.createStep(group.getBeginMarker(), group.getSeparator(), group.getEndMarker());
    }

    /**
     * Gets the referenced object index.
     *
     * @return Index of the referenced object.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets sequence index.
     *
     * @param value Value to be set.
     */
    void setIndex(int value) {
        index = value;
    }

    /**
     * Specifies whether the original object is enabled.
     *
     * @return false by default.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Specifies whether the original object is enabled.
     *
     * @param value Value to set.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Specifies whether the original object is locked.
     *
     * @return false by default.
     */
    boolean isLocked() {
        return locked;
    }

    /**
     * Specifies whether the original object is locked.
     *
     * @param value Value to set.
     */
    void setLocked(boolean value) {
        locked = value;
    }

    /**
     * Specifies whether the original object is hidden.
     *
     * @return false by default.
     */
    boolean isHidden() {
        return hidden;
    }

    /**
     * Specifies whether the original object is hidden.
     *
     * @param value Value to set.
     */
    void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Specifies whether the field character is skipped: it stands in a deleted revision.
     *
     * @return true when the character's run properties carry a deletion mark.
     */
    boolean isSkipped() {
        return isDeleted();
    }

    /** The run properties of the field character. */
    BorderProperties getRunProperties() {
        return getProperties();
    }
}
