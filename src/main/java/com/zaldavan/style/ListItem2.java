package com.zaldavan.style;

/**
 * A node that carries a name, such as a bookmark start or end.
 */
interface ListItem2 {
    String getName();
}
