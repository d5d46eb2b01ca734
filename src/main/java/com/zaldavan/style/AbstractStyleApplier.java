/*
 * Subclasses implement apply, acting on a Pen, and getLevel, returning an int.
 */
package com.zaldavan.style;

import imaging.Pen;

abstract class AbstractStyleApplier {
    abstract void apply(Pen pen);

    abstract int getLevel();
}
