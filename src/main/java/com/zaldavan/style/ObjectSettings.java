package com.zaldavan.style;

/**
 * Settings holding a count, an enabled flag, a value and a set flag.
 */
public interface ObjectSettings {
	/**
	 * Returns the count.
	 */
	public int getCount();
	/**
	 * Sets the count.
	 * @param count the new count
	 */
	public void setCount(int count);
	/**
	 * Returns the enabled flag.
	 */
	public boolean isEnabled();
	/**
	 * Sets the enabled flag.
	 */
	public void setEnabled(boolean value);
	/**
	 * Returns the value.
	 */
	public JpegOptions getValue();
	/**
	 * Returns the set flag.
	 */
	public boolean isSet();
	/**
	 * Sets the set flag.
	 */
	public void setSet(boolean value);
}
