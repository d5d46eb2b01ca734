/*
 * For each index the loop visits, takes that FieldSeparator from the protection table and adds it
 * as a field to the OLE writer.
 */
package com.zaldavan.style;

class EntryAdder extends LoopVisitor {

    @Override
    protected void processItem(DocumentConverter collection, int index) {
        FieldSeparator field = collection.getProtectionTable().protectionAt(index);
        collection.getOleWriter().addField(field);
    }
}
