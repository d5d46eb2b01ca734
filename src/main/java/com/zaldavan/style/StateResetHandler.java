/*
 * Flushes the converter's OLE writer whenever an item is processed.
 */
package com.zaldavan.style;

class StateResetHandler extends LoopVisitor {
    @Override
    protected void processItem(DocumentConverter converter, int index) {
        converter.getOleWriter().flush();
    }
}
