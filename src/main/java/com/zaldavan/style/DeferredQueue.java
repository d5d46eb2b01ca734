/*
 * First-in first-out queue of event data paired with deferred calls; runAll drains it in insertion
 * order and passes each pair to the owner of the call.
 */
package com.zaldavan.style;

import java.util.LinkedList;

class DeferredQueue {
	private LinkedList entries = new LinkedList();

	void enqueue(Object eventData, DeferredCall call) {
		Object[] entry = new Object[]{eventData, call};
		entries.addLast(entry);
	}

	/**
	 * Copies the two-slot entry into the caller's array so that runAll can reuse one buffer;
	 * removeFirst throws on an empty queue.
	 */
	void dequeueInto(Object[] eventDataAndDeferredCallPtr) {
		Object[] entry = (Object[]) entries.removeFirst();
		System.arraycopy(entry, 0, eventDataAndDeferredCallPtr, 0, eventDataAndDeferredCallPtr.length);
	}

	boolean isEmpty() {
		return entries.size() <= 0;
	}

	/**
	 * With retrieveNewDeferredCalls false, only the entries present at the start run, and calls
	 * that handlers enqueue wait in the queue; with true, the loop runs until the queue is empty.
	 */
	void runAll(boolean retrieveNewDeferredCalls) throws Exception {
		Object[] eventDataAndDeferredCallPtr = new Object[2];
		int count = size();

		for (int i = 0; retrieveNewDeferredCalls && !isEmpty() || i < count; ++i) {
			dequeueInto(eventDataAndDeferredCallPtr);
			Object eventData = eventDataAndDeferredCallPtr[0];
			DeferredCall deferredCall = (DeferredCall) eventDataAndDeferredCallPtr[1];
			deferredCall.getOwner().handleAsync(eventData, deferredCall);
		}

	}

	private int size() {
		return entries.size();
	}
}
