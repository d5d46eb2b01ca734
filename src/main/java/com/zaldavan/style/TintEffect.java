package com.zaldavan.style;

/**
 * This class represents a tint effect.
 */
class TintEffect extends DmlEffect {

    /**
     * The color to use.
     */
    private Angle color = new Angle();

    /**
     * The amount.
     */
    private double amount;

    /**
     * The offset.
     */
    private double offset;
    @Override
    int getKind() {
        return 14;
    }

    /**
     * Combines the type, color, amount and offset with XOR. getColor() must not be null here, or
     * this throws NullPointerException.
     */
    @Override
    public int hashCode() {

        return this.getKind()
                ^ this.getColor().hashCode()
                ^ imaging.HashUtil
                        .hash(this.getAmount())
                ^ imaging.HashUtil
                        .hash(this.getOffset());

    }

    /**
     * Get the color for this element.
     *
     * @return The color property for this element.
     */
    Angle getColor() {

        return this.color;

    }

    /**
     * Assign the new color for this element.
     *
     * @param color The new color.
     */
    void setColor(Angle color) {

        // Null is accepted here, but hashCode then throws NullPointerException.
        this.color = color;

    }

    /**
     * Get the amount property.
     *
     * @return The amount.
     */
    double getAmount() {
        return this.amount;
    }

    /**
     * Assign the amount property.
     *
     * @param amount The amount property to set.
     */
    void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Get the offset.
     *
     * @return The offset.
     */
    double getOffset() {
        return this.offset;
    }

    /**
     * Set the offset.
     *
     * @param offset The offset property to set.
     */
    void setOffset(double offset) {
        this.offset = offset;
    }

}
