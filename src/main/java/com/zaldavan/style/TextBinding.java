package com.zaldavan.style;

/**
 * Where an image's data lives: a linked URL and the embedded bytes.
 */
interface TextBinding
{
	String getUrl();

	void setUrl(String url);

	byte[] getData();

	/**
	 * Unlike setUrl, this may throw.
	 */
	void setData(byte[] data) throws Exception;
}
