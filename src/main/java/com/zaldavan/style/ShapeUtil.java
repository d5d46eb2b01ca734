/*
 * Static helpers used by stroke building and bounds computation: zero-size tests,
 * simple-shape-type tests and three fixed remappings of the values 0 to 2.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;

class ShapeUtil {
    /**
     * True when either packed float is zero, so 0 by 10 counts as zero extent.
     */
    static boolean hasZeroExtent(long size) {
        return FloatPairBits.lowFloat(size) == 0.0F || FloatPairBits.highFloat(size) == 0.0F;
    }

    /**
     * Matches the three types that ShapeEditDispatcher assigns to picture and embedded-object
     * forms.
     */
    static boolean isSimpleShape(Block shape) {
        switch (shape.getShapeType()) {
            case 75:
            case 201:
            case -2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Swaps 0 and 1 and keeps 2.
     */
    static int mirrorIndex(int value) {
        switch (value) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Reverses the order, swapping 0 and 2 and keeping 1.
     */
    static int reverseIndex(int value) {
        switch (value) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Maps 0 to 2, and both 1 and 2 to 0.
     */
    static int collapseIndex(int value) {
        switch (value) {
            case 0:
                return 2;
            case 1:
            case 2:
                return 0;
            default:
                throw new IllegalArgumentException();
        }
    }
}
