/*
 * Per index, sets the OLE writer's y offset from the font table's getEndCp.
 */
package com.zaldavan.style;

class YOffsetApplier extends LoopVisitor {

	@Override
	protected void processItem(DocumentConverter converter, int index) {

		FontTable4 current = converter.getFontTable();
		converter.getOleWriter().setYOffset(current.getEndCp(index));
	}

}
