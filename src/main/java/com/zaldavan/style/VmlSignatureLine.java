/*
 * Collects the signature-line properties that VmlShapeWriter routes here and writes them as one
 * o:signatureline element among the shape's nested elements. setProperty stores each value by id.
 * writeSignatureLine emits every attribute, or nothing at all when setProperty was never called.
 */
package com.zaldavan.style;

class VmlSignatureLine
{
	private XmlWriter writer;

	// attributes
	private String signatureLineAddl;
	private boolean allowComments;
	private String signatureId;
	private String provId;
	private boolean showSignDate;
	private String signingInstructions;
	private String sigProvUrl;
	private String suggestedSigner;
	private String suggestedSigner2;
	private String suggestedSignerEmail;
	private boolean isSignatureLine;
	private boolean signingInstructionsSet;
	/**
	 * Counts every setProperty call, including ids with no case, and is the only gate on
	 * writeSignatureLine.
	 */
	private int propertyCount = 0;

	VmlSignatureLine(XmlWriter writer)
	{
		this.writer = writer;
	}

	/**
	 * Values must be String for 1921-1928 and Boolean for 1980-1983. A null Boolean fails when
	 * unboxed into its field.
	 */
	void setProperty(int key, Object value)
	{
		propertyCount++;
		switch (key)
		{
			case 1921:
				signatureId = (String)value;
				break;
			case 1922:
				provId = (String)value;
				break;
			case 1923:
				suggestedSigner = (String)value;
				break;
			case 1924:
				suggestedSigner2 = (String)value;
				break;
			case 1925:
				suggestedSignerEmail = (String)value;
				break;
			case 1926:
				signingInstructions = (String)value;
				break;
			case 1927:
				signatureLineAddl = (String)value;
				break;
			case 1928:
				sigProvUrl = (String)value;
				break;
			case 1980:
				showSignDate = (Boolean)value;
				break;
			case 1981:
				allowComments = (Boolean)value;
				break;
			case 1982:
				signingInstructionsSet = (Boolean)value;
				break;
			case 1983:
				isSignatureLine = (Boolean)value;
				break;
		}
	}

	void writeSignatureLine()
	{
		if (this.propertyCount == 0)
			return;
		writer.writeStartElement("o:signatureline");
		writer.writeAttributeString("o:addlxml", this.signatureLineAddl);
		writer.writeBool("allowcomments", this.allowComments);
		writer.writeAttributeString("id", this.signatureId);
		writer
		.writeBool("issignatureline", this.isSignatureLine);
		writer.writeAttributeString("provid", this.provId);
		writer
		.writeBool("showsigndate", this.showSignDate);
		writer.writeAttributeString("o:signinginstructions",
			this.signingInstructions);
		writer.writeBool("signinginstructionsset",
			this.signingInstructionsSet);
		writer.writeAttributeString("o:sigprovurl", this.sigProvUrl);
		writer.writeAttributeString("o:suggestedsigner", this.suggestedSigner);
		writer.writeAttributeString("o:suggestedsigner2", this.suggestedSigner2);
		writer.writeAttributeString("o:suggestedsigneremail",
			this.suggestedSignerEmail);
		writer.endElement();
	}
}
