/*
 * Base for objects that produce a matrix via buildResult; notifyListener calls close on the
 * registered Section, if one is set.
 */
package imaging;

abstract class ListenerHolder {

	public abstract Matrix buildResult();

	protected void notifyListener() {
		if (listener != null) {
			listener.close();
		}
	}

	/**
	 * Sets listener
	 * @param listener Listener.
	 */
	public void setListener(Section listener) {
		this.listener = listener;
	}

	private Section listener;
}
