package com.zaldavan.style;

/**
 * Listener receiving notifications about a block list.
 */
public interface ElementListener {
	/**
	 * @param list the list concerned
	 * @throws Exception
	 */
	public void onStart(BlockList list) throws Exception;
	/**
	 * @param list the list concerned
	 * @throws Exception
	 */
	public void onEnd(BlockList list) throws Exception;
	/**
	 * @param list the list concerned
	 * @throws Exception
	 */
	public void onChange(BlockList list) throws Exception;
	/**
	 * @param list the list concerned
	 * @throws Exception
	 */
	public void onError(BlockList list) throws Exception;
}
