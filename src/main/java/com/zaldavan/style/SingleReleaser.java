/*
 * Invalidates a Context's layout on the first release only. owner is this class, so an
 * owner-comparing registry keeps one per type.
 */
package com.zaldavan.style;

class SingleReleaser implements Releasable {
	private boolean released;
	private Context resource;
	
	SingleReleaser(Context resource) {
		this.resource = resource;
	}
	
	@Override
	public void release() throws Exception {
		if(released) {
			return;
		}
		
		resource.invalidateLayout();
		released = true;
	}

	@Override
	public Object owner() {
		return getClass();
	}
}
