/*
 * Adds nothing to BaseLayer and takes all its behavior from it.
 */
package com.zaldavan.style;

class DefaultSpan extends BaseLayer {
}
