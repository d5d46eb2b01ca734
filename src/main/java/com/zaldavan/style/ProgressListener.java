package com.zaldavan.style;

/**
 * Listener receiving progress events.
 */
public interface ProgressListener {

	/**
	 * Method called with a progress event.
	 */
	public void onProgress(ResourceContext event) throws Exception;
}
