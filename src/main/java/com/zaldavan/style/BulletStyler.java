/*
 * Writes the name and flags of the bookmark at each visited index to the converter's OLE writer.
 */
package com.zaldavan.style;

class BulletStyler extends LoopVisitor
{
	@Override
	protected void processItem(DocumentConverter converter, int index)
	{
		BookmarkEntry2 bm = converter.getBookmarkTable().getBookmark(index);
		// Nameless bookmarks are skipped entirely. A bookmark named "_PictureBullets" also marks
		// the converter as converted before it is written.
		if (bm.getName() == null) return;
		if ("_PictureBullets".equals(bm.getName())) converter.setConverted(true);
		converter.getOleWriter().write(bm.getName(), bm.getFlags());
	}
}
