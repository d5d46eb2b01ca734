/*
 * Keeps one list of Releasable listeners per integer type, created on the first registration for
 * that type. fireAll releases them in insertion order. register refuses a listener whose owner is
 * the same object, by reference, as the owner of one already listed for that type. With class
 * owners, this allows at most one listener per class per type.
 */
package com.zaldavan.style;

import java.util.ArrayList;

import imaging.ListUtils;
import imaging.ObjectUtil;

class ListenerRegistry2 {
	/**
	 * Indexed directly by listener type, so valid types are 0 to TYPES_SIZE - 1.
	 */
	private ArrayList[] listenersByType = new ArrayList[ListenerRegistry2.TYPES_SIZE];

	private static int TYPES_SIZE = ObjectUtil.identity(4);

	/**
	 * Adds the listener to the list for the given type.
	 * Returns false if a listener with the same owner is already registered.
	 */
	boolean register(int listenerType, Releasable listener) {		
		ArrayList listeners = listFor(listenerType);

		if(listeners == null) {
			listeners = new ArrayList();
			storeList(listenerType, listeners);
		}
		else {
			for(final Releasable l2 : (ArrayList<Releasable>) listeners) {
				if(listener.owner() == l2.owner()) {
					return false;
				}
			}
		}
		
		ListUtils.addAndGetIndex(listeners, listener);
		
		return true;
	}

	void fireAll(int listenerType) throws Exception {				
		final Iterable listeners = listFor(listenerType);
		
		// A type with nothing registered fires nothing.
		if(listeners == null) {
			return;
		}

		for(final Releasable c1 : (Iterable<Releasable>) listeners) {
			c1.release();
		}
	}

	private ArrayList listFor(int listenerType) {
		return listenersByType[listenerType];
	}
	
	private void storeList(int listenerType, ArrayList listeners) {
		listenersByType[listenerType] = listeners;
	}
}
