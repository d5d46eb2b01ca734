package com.zaldavan.style;

/**
 * A point of a path, with expression coordinates.
 */
class PathPoint {

    /**
     * The x coordinate of the point.
     */
    private ExpressionLength xCoord;

    /**
     * The y coordinate of the point.
     */
    private ExpressionLength yCoord;

    /**
     * Create a point from the expressions for the x and y coordinates.
     *
     * @param xValue The x value
     * @param yValue The y value.
     */
    PathPoint(String xValue, String yValue) {

        // Create the x coordinate.
        this.setXCoord(new ExpressionLength(xValue));

        // Create the y coordinate.
        this.setYCoord(new ExpressionLength(yValue));

    }

    /**
     * Create a default point of 0,0.
     */
    PathPoint() {

        // Create the x-coordinate.
        this.setXCoord(new ExpressionLength(0.0));

        // Create the y-coordinate.
        this.setYCoord(new ExpressionLength(0.0));

    }

    /**
     * Get the X coordinate of this point.
     *
     * @return The x coordinate.
     */
    ExpressionLength getXCoord() {

        // Never null: both constructors and both setters replace a missing expression with a zero
        // expression.
        return this.xCoord;

    }

    /**
     * Assign the X coordinate.
     *
     * @param xCoord The x coordinate of the point.
     */
    void setXCoord(ExpressionLength xCoord) {

        // If there is no expression, create one.
        this.xCoord = (xCoord != null) ? xCoord : new ExpressionLength(0.0);

    }

    /**
     * Get the Y coordinate of this point.
     *
     * @return The y coordinate.
     */
    ExpressionLength getYCoord() {

        // Never null, for the same reason as the x coordinate.
        return this.yCoord;

    }

    /**
     * Assign the y coordinate.
     *
     * @param yCoord the y coordinate.
     */
    void setYCoord(ExpressionLength yCoord) {

        // If there is no expression, create one.
        this.yCoord = (yCoord != null)?yCoord:new ExpressionLength(0.0);

    }

}
