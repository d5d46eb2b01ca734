/*
 * Maps text-flow and text-orientation codes from one numbering to another. The only codes that
 * change are flow 2, which becomes 3, and orientation 3, which becomes 2. Any code outside the
 * listed cases throws IllegalArgumentException.
 */
package com.zaldavan.style;

class TextFlowMapper {
    static int mapTextFlow(int textFlow) {
        switch (textFlow) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 3;
        case 4:
            return 4;
        case 5:
            return 5;
        case 7:
            return 7;
        default:
            throw new IllegalArgumentException("Parameter name: textFlow");
        }
    }

    static int mapTextOrientation(int textOrientation) {
        switch (textOrientation) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 3:
            return 2;
        case 4:
            return 4;
        case 5:
            return 5;
        case 7:
            return 7;
        default:
            throw new IllegalArgumentException("Parameter name: textOrientation");
        }
    }
}
