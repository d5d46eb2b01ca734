package com.zaldavan.style;

/**
 * Holds the shared node list obtained from a {@link DefaultRule}.
 */
class EmptyNodeList {

    /**
     * Built once at class load from a new DefaultRule and shared by every user.
     */
    static NodeList4 EMPTY = new DefaultRule().getChildNodes();
}
