package com.zaldavan.style;

/** 
 * Copies a range, moving its start past a nested block and adjusting its end
 * for node kinds 50 and 51.
 */
class SequenceNormalizer {
	
	static ListItemSource normalize(ListItemSource selection) {
		
		// Both cursors are copied, so moving them never moves the selection's own cursors.
		TreeCursor start = selection.getStart().copy();
		
		switch (start.getNode().getNodeType()) {
		
			case 23:
				start = skipToMatchingEnd(start);
				break;
				
		}
		
		TreeCursor end = selection.getEnd().copy();
		
		switch (end.getNode().getNodeType()) {
		
			case 24:
				
				Drawable infoNode = (Drawable)end.getNode();
				
				// For kinds 50 and 51 the end steps forward one node and then moves to that node's
				// end.
				if (infoNode.getIndex() == FieldType.FIELD_MACRO_BUTTON || infoNode.getIndex() == FieldType.FIELD_GO_TO_BUTTON) {
					
					end.moveTo(null, false, false, false, false, false);
					end.moveToEnd();
				}
				
				break;
		}
		
		return new ListItemSource(start, end);
	}
	
	
	/**
	 * Moves forward until the node of type 22 that closes the current nesting level.
	 */
	private static TreeCursor skipToMatchingEnd(TreeCursor start) {
		
		int nesting = 0;
		
		// Each type 24 opens a level and each type 22 closes one. The type 22 met at nesting 0 is
		// the match, and the cursor moves to its start.
		while (true) {
		
			start.moveTo(null, false, false, false, false, false);
			
			switch (start.getNode().getNodeType()) {
				
				case 22:
					
					if (nesting == 0) {
						
						start.moveToStart();
						
						return start;
					}
					
					nesting -= 1;
					
					break;
					
				case 24:
					
					nesting += 1;
					
					break;
			}
		}
	}        
}
