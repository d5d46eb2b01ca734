/*
 * Lays out one FlowContainer at a time through a shared TraversalState and reports the height it
 * used: the break offset plus the container's body and trailer heights.
 */
package com.zaldavan.style;

class Paginator {
	
	private TraversalState breaker;
	private FlowContainer currentNode;
	
	Paginator() {
		breaker = new TraversalState();
	}
	
	void layout(FlowContainer node, int offset, boolean containerShifted, boolean reflow) throws Exception {
		this.currentNode = node;
		// When the first pass leaves a current node, the body span is run with a very large
		// offset. The container is then run again with reflow on and the offset reduced by the
		// body and trailer heights, floored at 0. Example: offset 100, body 30 and trailer 0 rerun
		// with 70.
		if (tryLayout(offset, containerShifted, reflow)) {
			breaker.run(currentNode.getBody(), 1073741823, true, false);
			tryLayout(Math.max(0, offset-currentNode.getBody().getHeight()-currentNode.getTrailer().getHeight()), containerShifted, true);
		}
		currentNode.setLayoutDone(true);
	}
	
	boolean isDone() {
		return breaker != null && breaker.canContinue();
	}
	
	int getHeight() throws Exception {
		if (currentNode == null) {
			return 0;
		}
		return getBreakHeight() + currentNode.getBody().getHeight() + currentNode.getTrailer().getHeight();
	}
	
	FlowContainer getCurrent() {
		return currentNode;
	}
	
	private boolean tryLayout(int offset, boolean containerShifted, boolean reflow) throws Exception {
		// A negative offset runs nothing and returns false, so layout makes no second pass.
		if (offset < 0) {
			return false;
		}
		breaker.run(currentNode, offset, containerShifted, reflow);
		return breaker.getCurrent() != null;
	}
	
	private int getBreakHeight() throws Exception {
		if (breaker == null) {
			return 0;
		}
		return breaker.getOffset();
	}

}
