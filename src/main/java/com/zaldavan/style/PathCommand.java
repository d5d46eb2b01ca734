/*
 * Describes a geometry path command by a numeric type and a repeat count, and works out how many
 * points the command consumes. That number is a fixed leading count plus a per-segment count
 * multiplied by the repeat count.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.StringUtils2;

class PathCommand {
    private int pathType;
    private int count;
    PathCommand() {
        // The default type -1 has no case in pointsPerSegment, so calling totalPoints on a
        // default-built command throws.
        this(-1, 0);
    }
    PathCommand(int pathType, int count) {
        this.pathType = pathType;
        this.count = count;
    }

    int getPathType() {
        return pathType;
    }

    int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return StringUtils2.format("PathType: {0}, Count: {1}", new Object[]{getPathType(), getCount()});
    }

    /**
     * Type 0x01 with count 2 needs 0 + 3*2 = 6 points; type 0x02 needs 1 + 0*count = 1 point,
     * whatever the count.
     */
    int totalPoints() {
        return leadingPoints() + (pointsPerSegment() * getCount());
    }

    /**
     * Only type 0x02 has a leading point; every other type, even an unknown one, returns 0 here.
     */
    int leadingPoints() {
        int result;
        switch (getPathType()) {
            case 0x02:
                result = 1;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Any type without a case, including the default -1, throws IllegalStateException instead of
     * returning a count.
     */
    int pointsPerSegment() {
        int result;
        switch (getPathType()) {
            default:
                throw new IllegalStateException("Unrecognized command in geometry path.");
            case 0x00:
                result = 1;
                break;
            case 0x01:
                result = 3;
                break;
            case 0x02:
            case 0x03:
            case 0x04:
                result = 0;
                break;
            case 0xa1:
            case 0xa2:
            case 0xa3:
            case 0xa4:
            case 0xa5:
            case 0xa6:
            case 0xa7:
            case 0xa8:
            case 0xa9:
                result = 1;
                break;
            case 0xaa:
            case 0xab:
            case 0xac:
            case 0xad:
            case 0xae:
            case 0xaf:
            case 0xb0:
            case 0xb1:
            case 0xb2:
            case 0xb3:
            case 0xb4:
                result = 0;
                break;
            case 0xb5:
            case 0xb6:
                result = 1;
                break;
        }
        return result;
    }
}
