package com.zaldavan.style;

/**
 * Where a layout element lies relative to the parts of a field, by its place in the content list
 * (slot index, then extra index).
 */
final class SequenceNodes {
    private SequenceNodes() {
    }

    /**
     * True when node lies after the separator and before the end of the separator's field; a field
     * whose end is not linked yet runs on to the end of the list.
     */
    static boolean isInside(FieldNode4 separator, LayoutElement node) {
        FieldNode4 end = separator.getOther();
        return isBefore(separator, node) && (end == null || isBefore(node, end));
    }

    private static boolean isBefore(ListNode first, ListNode second) {
        // The slot index decides first and the extra index breaks ties. Equal positions count as
        // not before, so the separator and the end themselves lie outside.
        if (first.getSlotIndex() != second.getSlotIndex()) {
            return first.getSlotIndex() < second.getSlotIndex();
        }
        return first.getExtraIndex() < second.getExtraIndex();
    }
}
