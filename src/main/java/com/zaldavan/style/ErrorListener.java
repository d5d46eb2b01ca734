package com.zaldavan.style;

/**
 * Listener receiving WarningInfo notifications.
 */
public interface ErrorListener extends ChangeListener {
	/**
	 * Method called with a WarningInfo.
	 * 
	 * @param log
	 *            the warning information
	 */
	public void onChange(WarningInfo log);
}
