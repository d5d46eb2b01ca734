/*
 * Holds the cell positions of one table row in insertion order.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

class CellRow {
	private ArrayList cells;
	
	CellRow() {
		this.cells = new ArrayList();
	}
	
	CellPosition getCell(int position) {
		if (0 <= position)
			return (CellPosition)this.cells.get(position);
		
		// A negative position walks the cells, adding each width, until it reaches 0. For example,
		// -100 with a first cell of width 100 returns the second cell.
		for (int q = 0; q < this.cells.size(); q++) {
			CellPosition cell = (CellPosition)this.cells.get(q);
			
			if (0 == position)
				return cell;
			
			position += cell.width;
			
			if (0 < position)
				break;
		}
		
		return null;
	}
	
	void addCell(CellPosition cell) {
		ListUtils.addAndGetIndex(this.cells, cell);
	}
}
