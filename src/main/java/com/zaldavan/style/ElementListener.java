package com.zaldavan.style;

/**
 * Listener receiving notifications about a block list.
 */
public interface ElementListener {
	/**
	 * @param list the list concerned
	 * @throws Exception
	 */
	public void onStart(ElementEvent list) throws Exception;
	/**
	 * @param list the list concerned
	 * @throws Exception
	 */
	public void onEnd(ElementEvent list) throws Exception;
	/**
	 * @param list the list concerned
	 * @throws Exception
	 */
	public void onChange(ElementEvent list) throws Exception;
	/**
	 * @param list the list concerned
	 * @throws Exception
	 */
	public void onError(ElementEvent list) throws Exception;
}
