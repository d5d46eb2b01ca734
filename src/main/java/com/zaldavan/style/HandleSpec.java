/*
 * Gathers layout options: text direction, six border coordinates, keep, break and widow flags, and
 * two indent codes. The constructor creates all six border coordinates, so packFlags can query
 * them without null checks. packFlags folds the booleans and each border's relative state into one
 * int.
 */
package com.zaldavan.style;

class HandleSpec {
	boolean rightToLeft;
	Coordinate bottomBorder;
	Coordinate topBorder;
	Coordinate barBorder;
	Coordinate betweenBorder;
	Coordinate rightBorder;
	Coordinate leftBorder;
	boolean keepNext;
	boolean keepTogether;
	boolean pageBreakBefore;
	boolean widowControl;
	IndexCode leftIndent;
	IndexCode rightIndent;
	boolean suppressLineNumbers;
	boolean justifyLastLine;
	
	HandleSpec() {
		this.topBorder = new Coordinate();
		this.bottomBorder = new Coordinate();
		this.leftBorder = new Coordinate();
		this.rightBorder = new Coordinate();
		this.betweenBorder = new Coordinate();
		this.barBorder = new Coordinate();
	}

	/**
	 * The bits are 0x2000 for direction; 0x1000 to 0x0080 for the bottom, top, bar, between, right
	 * and left borders; and 0x0020 to 0x0001 for keepNext through suppressLineNumbers. Bit 0x0040
	 * is never set and the indents are not packed. For example, keepNext plus widowControl alone
	 * gives 0x0024.
	 */
	int packFlags() {
		return (0) | 
	           ((this.rightToLeft) ? 0x2000 : 0) | 
	           ((this.bottomBorder.isRelative()) ? 0x1000 : 0) |
		       ((this.topBorder.isRelative()) ? 0x0800 : 0) |	           
	           ((this.barBorder.isRelative()) ? 0x0400 : 0) |	           
	           ((this.betweenBorder.isRelative()) ? 0x0200 : 0) |	           
	           ((this.rightBorder.isRelative()) ? 0x0100 : 0) |	           
	           ((this.leftBorder.isRelative()) ? 0x0080 : 0) |
	           ((this.keepNext) ? 0x0020 : 0) | 
	           ((this.keepTogether) ? 0x0010 : 0) |
	           ((this.pageBreakBefore) ? 0x0008 : 0) |
	           ((this.widowControl) ? 0x0004 : 0) |
	           ((this.justifyLastLine) ? 0x0002 : 0) |
	           ((this.suppressLineNumbers) ? 0x0001 : 0);
	}
}
