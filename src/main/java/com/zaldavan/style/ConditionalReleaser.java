/*
 * Flushes a Context on the first release, but only when it is not dirty or force is set; the
 * one-argument constructor sets force. Later calls do nothing, and owner is this class.
 */
package com.zaldavan.style;

class ConditionalReleaser implements Releasable {
	private boolean released;
	private Context resource;
	private boolean force;
	
	ConditionalReleaser(Context resource) {
		this(resource, true);
	}
	
	ConditionalReleaser(Context resource, boolean force) {
		this.resource = resource;
		this.force = force;
	}
	
	@Override
	public void release() throws Exception {
		if(released) {
			return;
		}
		
		if(!resource.isDirty() || force) {
			resource.flush();
		}
		released = true;
	}

	@Override
	public Object owner() {
		return getClass();
	}
}
