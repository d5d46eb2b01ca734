/*
 * Converts a shape's box between its stored form and its set form when the shape is turned by
 * about a quarter turn; such a turn swaps width and height around the same centre. applyBounds
 * uses this when records are read onto a shape, and readBounds when they are written back. Because
 * a second swap restores the first, the two are inverses.
 */
package com.zaldavan.style;

import imaging.Units;

class RotatedBounds {
    double left;
    double top;
    double width;
    double height;

    RotatedBounds(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Keeps the centre fixed. For example, left 0, top 0, width 100 and height 40 become left 30,
     * top -30, width 40 and height 100, and the centre stays at (50,20).
     */
    void rotateNinetyDegrees() {
        double widthDiff = (width - height) / 2;
        double heightDiff = (height - width) / 2;

        left += widthDiff;
        top += heightDiff;

        double temp = width;
        width = height;
        height = temp;
    }

    /**
     * The angle is first normalized into 0 to 360, so -90 becomes 270 and counts as a quarter
     * turn, while 44.9 and 180 do not. NaN fails every comparison and reaches the exception.
     */
    static boolean isQuarterTurn(double degrees) {
        degrees = degrees % 360;
        if (degrees < 0) {
            degrees += 360;
        }

        if (degrees >= 0 && degrees < 45) {
            return false;
        } else if (degrees >= 45 && degrees < 135) {
            return true;
        } else if (degrees >= 135 && degrees < 225) {
            return false;
        } else if (degrees >= 225 && degrees < 315) {
            return true;
        } else if (degrees >= 315) {
            return false;
        } else {
            throw new IllegalStateException("Unexpected angle.");
        }
    }

    /**
     * The corners may come in either order; they are sorted so width and height are never
     * negative, then converted with Units.toPoints before applyBounds.
     */
    static void setBounds(Container shape, double left, double right, double top, double bottom) {
        double minLeft = left;
        if (left > right) {
            minLeft = right;
            right = left;
        }

        double minTop = top;
        if (top > bottom) {
            minTop = bottom;
            bottom = top;
        }

        applyBounds(shape, Units.toPoints(minLeft), Units.toPoints(minTop), Units.toPoints(right - minLeft), Units.toPoints(bottom - minTop));
    }

    static void applyBounds(Container shape, double left, double top, double width, double height) {
        RotatedBounds rotatedBounds = new RotatedBounds(left, top, width, height);

        if (isQuarterTurn(shape.getRotation())) {
            rotatedBounds.rotateNinetyDegrees();
        }

        shape.setLeft(rotatedBounds.left);
        shape.setTop(rotatedBounds.top);
        shape.setWidth(rotatedBounds.width);
        shape.setHeight(rotatedBounds.height);
    }

    static RotatedBounds readBounds(Container container) {
        RotatedBounds bounds = new RotatedBounds(container.getLeft(), container.getTop(), container.getWidth(), container.getHeight());

        if (isQuarterTurn(container.getRotation())) {
            bounds.rotateNinetyDegrees();
        }

        return bounds;
    }
}
