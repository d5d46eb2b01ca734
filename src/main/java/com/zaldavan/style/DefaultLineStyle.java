/*
 * Declares a ChartTarget subtype that adds no fields or behavior of its own.
 */
package com.zaldavan.style;

class DefaultLineStyle extends ChartTarget {
}
