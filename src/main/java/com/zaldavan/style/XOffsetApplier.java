/*
 * Per index, sets the OLE writer's x offset from the font table's getLevel.
 */
package com.zaldavan.style;

class XOffsetApplier extends LoopVisitor {
	@Override
	protected void processItem(DocumentConverter converter, int index) {

		FontTable4 current = converter.getFontTable();
		converter.getOleWriter().setXOffset(current.getLevel(index));
	}


}
