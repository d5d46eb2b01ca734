/*
 * Base type for layout tree items; writeNode dispatches on getKind.
 */
package com.zaldavan.style;

abstract class LayoutNodeContent {
    abstract int getKind();
}
