package com.zaldavan.style;

class ComponentDetacher implements Releasable {
	private boolean disposed;
	private TreeCompiler host;
	private Detachable component;

	ComponentDetacher(TreeCompiler host, Detachable component) {
		this.host = host;
		this.component = component;
	}

	@Override
	public void release() {
		// The component is removed from the dispatch only once.
		if(disposed) {
			return;
		}

		host.getDispatch().remove(component);		
		disposed = true;
	}

	@Override
	public Object owner() {
		// Owner is keyed on the component's class, so two detachers for components of one class
		// clash in the registry.
		return component.getClass();
	}
}
