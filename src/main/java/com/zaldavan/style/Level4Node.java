/*
 * An HtmlToken whose constructor always passes 4 to its superclass.
 */
package com.zaldavan.style;

class Level4Node extends HtmlToken {
    Level4Node() {
        super(4);
    }
}
