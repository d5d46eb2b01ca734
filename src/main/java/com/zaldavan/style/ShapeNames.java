package com.zaldavan.style;

/**
 * A pair of names.
 *
 */
class ShapeNames {

    /**
     * The primary name.
     */
    private String primaryName;

    /**
     * Gets the primary name.
     *
     * @return The primary name.
     */
    String getPrimaryName() {

        // Null until assigned; there is no default.
        return this.primaryName;

    }

    /**
     * Assign the primary name.
     *
     * @param primaryName The primary name.
     */
    void setPrimaryName(String primaryName) {

        this.primaryName = primaryName;

    }

    /**
     * The secondary name.
     */
    private String secondaryName;

    /**
     * Get the secondary name.
     *
     * @return The secondary name.
     */
    String getSecondaryName() {

        // Null until assigned; there is no default.
        return this.secondaryName;

    }

    /**
     * Assign the secondary name.
     *
     * @param secondaryName The secondary name.
     */
    void setSecondaryName(String secondaryName) {

        this.secondaryName = secondaryName;

    }

}
