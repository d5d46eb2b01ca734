/*
 * Removes one NodeHandler from its host's dispatch on the first release; later calls do nothing.
 * owner returns the handler's class, so a registry that compares owners accepts one detacher per
 * handler class.
 */
package com.zaldavan.style;

class ComponentDetacher implements Releasable {
	private boolean disposed;
	private TreeCompiler host;
	private NodeHandler component;

	ComponentDetacher(TreeCompiler host, NodeHandler component) {
		this.host = host;
		this.component = component;
	}

	NodeHandler getComponent() {
		return component;
	}

	@Override
	public void release() {
		if(disposed) {
			return;
		}

		host.getDispatch().removeHandler(component);		
		disposed = true;
	}

	@Override
	public Object owner() {
		return component.getClass();
	}
}
