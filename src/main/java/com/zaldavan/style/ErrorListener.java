package com.zaldavan.style;

/**
 * Listener receiving WarningInfo notifications.
 */
public interface ErrorListener {
	/**
	 * Method called with a WarningInfo.
	 * 
	 * @param log
	 *            the warning information
	 */
	public void onChange(WarningInfo log);
}
