package com.zaldavan.style;

/**
 * A resource request handed to the document's resource loader (Scorer): the resource's original
 * and resolved URI and its type (0 = image). The loader may write the resource's bytes into this
 * stream and answer 2 so that they are used instead of loading the URI.
 */
public class ByteBuffer2 extends imaging.ByteBuffer2
{
	private final String originalUri;
	private final String uri;
	private final int resourceType;

	/**
	 * Package-private, so requests are made only in this package; the loader reads them through
	 * the public getters.
	 */
	ByteBuffer2(String originalUri, String uri, int resourceType)
	{
		this.originalUri = originalUri;
		this.uri = uri;
		this.resourceType = resourceType;
	}

	public String getOriginalUri()
	{
		return originalUri;
	}

	public String getUri()
	{
		return uri;
	}

	public int getResourceType()
	{
		return resourceType;
	}

	/** The bytes that the loader wrote. */
	byte[] getBytes()
	{
		// Read after the loader returns, so it holds whatever the loader wrote.
		return toArray();
	}
}
