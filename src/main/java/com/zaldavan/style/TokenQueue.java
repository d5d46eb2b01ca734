package com.zaldavan.style;

import java.util.LinkedList;

class TokenQueue {
	/**
	 * FIFO order: tokens leave in the order they were queued, which is the order RPN needs.
	 */
	private LinkedList queue = new LinkedList();

	void enqueue(FormulaToken token) {
		queue.addLast(token);
	}

	FormulaToken dequeue() {
		return (FormulaToken) queue.removeFirst();
	}

	int size() {
		return queue.size();
	}
}
