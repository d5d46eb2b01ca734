package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Conversions;
import imaging.DefaultBuffer;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.UriUtils;
import imaging.XmlStreamReader;
import imaging.XmlTextWriter;

class SignatureReference
{
	/**
	 * Resolves the data of the part being referenced.
	 */
	private Resolver part;
	private TransformChain transforms = new TransformChain();
	private String uri;
	private String digestValue;
	private String digestMethod;

	/**
	 * Value indicating whether the part is already processed or not.
	 */
	private boolean processed;

	private static final AttributeIndex DIGEST_ELEMENTS =
		new AttributeIndex(
			"DigestValue",
			"DigestMethod",
			"Transforms");

	/**
	 * Initializes a new instance of the {@link SignatureReference} class.
	 *
	 * @param uri The location of the part.
	 * @param contentType
	 * 	The MIME-type describing the content of the part being referenced.
	 */
	SignatureReference(
		String uri,
		String contentType)
	{
		// The URI carries the content type as a query, e.g. "/a.xml" and "text/xml" give
		// "/a.xml?ContentType=text/xml".
		this.uri = StringUtils2.format(
			"{0}?ContentType={1}",
			new Object[] { uri, contentType });
	}

	/**
	 * Initializes a new instance of the {@link SignatureReference} class.
	 *
	 * @param reader
	 * 	The {@linkplain XmlStreamReader reader} that contains the signature reference.
	 */
	SignatureReference(XmlStreamReader reader)
	{
		this.uri = reader.getAttributeValue(
			"URI",
			(String) null);

		while (reader.seekElement("Reference"))
		{
			switch (DIGEST_ELEMENTS.indexOf(reader.getName()))
			{
				case 0:
					setDigestValue(reader.getText());

					break;

				case 1:
					setDigestMethod(
						reader.getAttributeValue(
							"Algorithm",
							""));

					break;

				case 2:
					getTransforms().readTransforms(reader);

					break;

				default:
					// Unknown child elements are skipped whole so reading stays aligned.
					reader.skipElement();
			}
		}
	}

	/**
	 *
	 *
	 * @param writer XmlTextWriter
	 */
	void writeTo(XmlTextWriter writer) throws Exception
	{
		writer.startElement("Reference");
		writer.writeAttribute(
			"URI",
			escapeControlCharacters(getUri()));

		getTransforms().writeTransforms(writer);

		writer.startElement("DigestMethod");
		// The method written is always SHA-1, whatever digestMethod was read.
		writer.writeAttribute(
			"Algorithm",
			"http://www.w3.org/2000/09/xmldsig#sha1");
		writer.closeStartTag();
		writer.endElement("DigestMethod");

		writer.writeElement(
			"DigestValue",
			computeDigest());

		writer.endElement("Reference");
	}

	/**
	 *
	 *
	 * @return string
	 */
	private String computeDigest() throws Exception
	{
		// The digest covers the part data after all transforms, not the raw bytes.
		ByteBuffer2 data = part.resolve(this);

		ByteBuffer2 writer = getTransforms().applyTransforms(data);
		byte [] buffer = (writer).toArray();
		byte [] hash = new DefaultBuffer().transform(buffer);

		return Conversions.bytesToString(hash);
	}

	/**
	 * Gets the URI of the target part that is signed.
	 */
	String getUri()
	{
		return uri;
	}

	/**
	 * Gets the name of the part being referenced.
	 */
	String getPartName()
	{
		// Drops the query, so only the part name before the first '?' is returned.
		return StringUtils2.splitOnChar(UriUtils.decodeEscapes(uri), '?')[0];
	}

	/**
	 * Gets the digest of the part being referenced.
	 */
	String getDigestValue()
	{
		return digestValue;
	}

	/**
	 *
	 *
	 * @param digestValue string
	 */
	void setDigestValue(String digestValue)
	{
		this.digestValue = digestValue;
	}

	/**
	 * Gets the algorithm that is used to hash the part being referenced.
	 */
	String getDigestMethod()
	{
		return digestMethod;
	}

	/**
	 * @param digestMethod string
	 */
	void setDigestMethod(String digestMethod)
	{
		this.digestMethod = digestMethod;
	}

	/**
	 * Gets the transforms applied on the target part that is signed.
	 */
	TransformChain getTransforms()
	{
		return transforms;
	}

	/**
	 * Gets value indicating whether this reference is to an external part or not.
	 */
	boolean isExternal()
	{
		// URIs starting with "#" refer to something inside the same document.
		return !uri.startsWith("#");
	}

	/**
	 * Gets value indicating whether the part is already processed or not.
	 */
	boolean isProcessed()
	{
		return processed;
	}

	/**
	 * Sets a value indicating whether the part is already processed or not.
	 *
	 * @param value boolean
	 */
	void setProcessed(boolean value)
	{
		this.processed = value;
	}

	/**
	 * @param part
	 * 	The resolver used to obtain the data of the referenced part.
	 */
	void setPart(Resolver part)
	{
		this.part = part;
	}

	/**
	 * @param text string
	 * @return string
	 */
	private static String escapeControlCharacters(String text)
	{
		StringBuilder sb = new StringBuilder();

		for (int index = 0; index < text.length(); index++)
		{
			// Characters 1 to 9 are written as a character reference built from the digit
			// character of the same value, e.g. char 3 gives "&#3;".
			if ((char)1 <= text.charAt(index) && text.charAt(index) <= (char)9)
			{
				TextBuilders.appendFormat(
					sb,
					"&#{0};",
					new Object[] { Character.valueOf((char)(48 + text.charAt(index))) });
			}
			else
			{
				sb.append(text.charAt(index));
			}
		}

		return sb.toString();
	}
}
