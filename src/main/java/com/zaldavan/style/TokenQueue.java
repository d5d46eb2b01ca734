/*
 * FIFO queue of tokens; dequeue on an empty queue throws from LinkedList.removeFirst.
 */
package com.zaldavan.style;

import java.util.LinkedList;

class TokenQueue {
	private LinkedList queue = new LinkedList();

	void enqueue(Evaluable token) {
		queue.addLast(token);
	}

	Evaluable dequeue() {
		return (Evaluable) queue.removeFirst();
	}

	int size() {
		return queue.size();
	}
}
