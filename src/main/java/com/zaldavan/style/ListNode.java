package com.zaldavan.style;

/**
 * A node of an ordered doubly linked list (see NodeCursor). The slot index orders the nodes and
 * the extra index breaks ties; a slot index of Integer.MIN_VALUE means the node is not linked.
 */
interface ListNode {
    ListNode getPreviousLink();

    void setPreviousLink(ListNode previousLink);

    ListNode getNextLink();

    void setNextLink(ListNode nextLink);

    /**
     * Integer.MIN_VALUE marks an unlinked node, so linked nodes use other values.
     */
    int getSlotIndex();

    void setSlotIndex(int slotIndex);

    int getExtraIndex();

    void setExtraIndex(int extraIndex);

    /**
     * ListCursor uses this to refuse a second insertion and to skip nodes removed through another
     * cursor.
     */
    boolean isSlotEmpty();

    void clearSlot();
}
