/*
 * Adds to ChartTarget a raw ArrayList that getItems returns directly, not as a copy.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class ElementList5 extends ChartTarget {
    ArrayList items = new ArrayList();

    ArrayList getItems() {
        return this.items;
    }

}
