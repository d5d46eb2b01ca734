/*
 * Holds one manifest file entry: its media type, its full path, a path suffix and an encrypted
 * flag that starts false.
 */
package com.zaldavan.style;

class ManifestEntry
{
	String mediaType;
	String fullPath;
	String pathSuffix;
	private boolean encrypted;

	ManifestEntry(String mediaType, String fullPath, String pathSuffix)
	{
		this.mediaType = mediaType;
		this.fullPath = fullPath;
		this.pathSuffix = pathSuffix;
		this.encrypted = false;
	}

	boolean isEncrypted()
	{
		return this.encrypted;
	}

	void setEncrypted(boolean encrypted)
	{
		this.encrypted = encrypted;
	}
}
