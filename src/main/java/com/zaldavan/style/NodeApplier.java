package com.zaldavan.style;

/**
 * Copies FieldBegin elements from the converter context table to the OLE writer.
 */
class NodeApplier extends LoopVisitor {

    @Override
    protected void processItem(DocumentConverter document, int i) {
        // The table entry at i is the FieldBegin that the OLE writer takes.
        FieldBegin field = document.getProtectionTable().entryAt(i);
        document.getOleWriter().add(field);
    }
}
