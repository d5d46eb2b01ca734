/*
 * Mutable holder of a page's visible, enabled and pinned flags, its priority and a last-access
 * value. Priority starts explicitly at 0, and the others start at the Java defaults of false and
 * 0.
 */
package com.zaldavan.style;

class PageState {
	
	private int priority = 0;
	
	private boolean visible;
	
	private boolean enabled;
	
	private boolean pinned;
	
	private int lastAccess;
	

	boolean isVisible() {
		return this.visible;
	}
	
	void setVisible(boolean value) {
		this.visible = value;
	}

	
	boolean isEnabled() {
		return this.enabled;
	}
	
	void setEnabled(boolean value) {
		this.enabled = value;
	}

	
	int getPriority() {
		return this.priority;
	}
	
	void setPriority(int value) {
		this.priority = value;
	}

	
	boolean isPinned() {
		return this.pinned;
	}
	
	void setPinned(boolean value) {
		this.pinned = value;
	}

	
	int getLastAccess() {
		return this.lastAccess;
	}
	
	void setLastAccess(int value) {
		this.lastAccess = value;
	}
}
