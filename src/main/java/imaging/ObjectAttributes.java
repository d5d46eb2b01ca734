package imaging;

/**
 * Defaults are mode 0, state 0, visible and enabled.
 */
public class ObjectAttributes {


	/**
	 * Get state.
	 * @return State value.
	 */
	public int getState() {
		return this.state;
	}

	/**
	 * Set state.
	 * @param value State value.
	 */
	public void setState(int value) {
		this.state = value;
	}

	/**
	 * Draw mode.
	 * @return Draw mode value.
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * Set draw mode.
	 * @param value Draw mode value.
	 */
	public void setMode(int value) {
		this.mode = value;
	}

	/**
	 * Get visibility state.
	 * @return true if visible; otherwise, false.
	 */
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Set visibility state.
	 * @param value true if visible; otherwise, false.
	 */
	public void setVisible(boolean value) {
		this.visible = value;
	}

	/**
	 * Get enabled state.
	 * @return true if enabled; otherwise, false.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Set enabled state.
	 * @param value true if enabled; otherwise, false.
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * Object has simple state.
	 * @return true if object has simple state; otherwise false.
	 */
	boolean hasSimpleState() {
		// State 0 and state 1 count as simple. Only state 0 counts as default, so every default
		// state is also simple.
		return ((getState() == 0)
			|| (getState() == 1));
	}

	/**
	 * Object has default state.
	 * @return true if object has default state; otherwise false.
	 */
	boolean isDefaultState() {
		return (getState() == 0);
	}

	/**
	 * Object has simple mode.
	 * @return true if object has simple mode; otherwise false.
	 */
	boolean hasSimpleMode() {
		// Mode 0 and mode 1 count as simple. Only mode 0 counts as default.
		return ((getMode() == 0)
			|| (getMode() == 1));
	}

	/**
	 * Object has default mode.
	 * @return true if object has default mode; otherwise false.
	 */
	boolean isDefaultMode() {
		return (getMode() == 0);
	}

	private int mode = 0;
	private int state = 0;
	private boolean visible = true, enabled = true;

}
