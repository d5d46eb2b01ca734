/*
 * Writes mail-merge settings for a WordprocessingML part by filling in the hooks of
 * MailMergeWriter. writeTo has to run first, because it stores the DmlContext that every hook
 * reads. Source values become elements carrying the id of a new relationship to that value. A
 * style with recipient entries gets its own recipientData part, referenced from the odso block by
 * relationship id.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.Conversions;

import imaging.UriUtils;

class DataMergeWriter extends MailMergeWriter
	{
	private DmlContext part;
	
	DataMergeWriter()
		{
		}
	void writeTo(MailMergeOptions options, DmlContext part) throws Exception
		{
		this.part = part;
		this.writeMailMerge(options, (WriteContext)part);
		}
	@Override
	protected void writeHeaderSource(String s)
		{
		// writeHeaderSource emits w:dataSource and writeFilter emits w:headerSource, so the
		// element written follows the code here, not the method name.
		this.writeAttr("w:dataSource", this.part.getRelationshipTypes().getDataSourceKey(), s);
		}
	@Override
	protected void writeFilter(String s)
		{
		this.writeAttr("w:headerSource", this.part.getRelationshipTypes().getHeaderSourceKey(), s);
		}
	@Override
	protected void writeTableSource(String s)
		{
		// Only the table source is passed through encodeIfNeeded before it becomes a relationship
		// target.
		this.writeAttr("w:src", this.part.getRelationshipTypes().getDataSourceKey(), UriUtils.encodeIfNeeded(s));
		}
	// Writes the element with the id of a new relationship to the target, if there is a target.
	private void writeAttr(String elementName, String relationshipType, String target)
		{
		// An empty or null target adds neither a relationship nor an element.
		if (Checks.hasText(target))
			{
			DmlWriter writer = this.part.getWriter();
			writer.writeElement(elementName, "r:id",
				writer.getPart().getRelationships().addRelationship(relationshipType, target, true));
			}
		}
	@Override
	protected void writeOdsoExtra(Style style) throws Exception
		{
		String s = this.writeRecipients(style);
		// writeRecipients returns null when the style has no recipient entries, so w:recipientData
		// is written only when a recipient part was created.
		if (Checks.hasText(s))
			{
			this.part.getWriter().writeElement("w:recipientData", "r:id", s);
			}
		}
	@Override
	protected void writeOdsoColumns(Style style)
		{
		this.part.getWriter().writeString("w:type",
			MailMergeValueMapper.dataTypeName(style.getCharset(), true));
		this.part.getWriter().writeFlagIfTrue("w:fHdr", style.isVisible());
		}
	private String writeRecipients(Style style) throws Exception
		{
		if (style.getBinaries().size() == 0)
			{
			return null;
			}
		// createPart reports the new part's relationship id through this one-element array.
		String[] idHolder = new String[]
			{
			null
			};
		DmlWriter writer = this.part.createPart(this.part.getWriter().getPart(), "recipientData.xml",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.mailMergeRecipientData+xml",
			this.part.getRelationshipTypes().getRecipientDataType(), idHolder);
		String s = idHolder[0];
		writer.startDocument("w:recipients");
		for (BinaryOption recipient : style.getBinaries())
			{
			writer.writeStartElement("w:recipientData");
			writer.writeOnOff("w:active", recipient.isEnabled());
			writer.writeInt("w:column", recipient.getKind());
			// A recipient without data passes null as uniqueTag instead of converting its bytes.
			writer.writeString("w:uniqueTag", recipient.getData() == null ? null : Conversions.bytesToString(recipient.getData()));
			writer.writeEndElement();
			}
		writer.writeEndDocument();
		return s;
		}
	}
