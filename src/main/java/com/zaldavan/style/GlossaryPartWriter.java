/*
 * Writes the glossary document as a separate part next to the main document. It reuses the
 * DmlContext writing steps with the glossary document and the saver's style sheet. createMainPart
 * places glossary/document.xml in relation to the main document part. writeParts wraps a docParts
 * element around a visit of the glossary document, and visit writes each Shape2 doc part with its
 * properties and then its body content.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.Part;

class GlossaryPartWriter extends DmlContext
	{
	GlossaryPartWriter(DocxSaver saver)
		{
		super(saver, saver.getDocument().getGlossaryDocument(), saver.getStyleSheet());
		}
	@Override
	protected Part createMainPart() throws Exception
		{
		// The main document part is found by the office-document relationship type, with no source
		// part given, and the glossary part is related from it.
		Part c = this.getPackage().findPart((Part)null,
			this.getRelationshipTypes().getOfficeDocument());
		return this.getPackage().addPart(c, "glossary/document.xml",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document.glossary+xml",
			this.getRelationshipTypes().getGlossaryDocument());
		}
	@Override
	protected void writeParts() throws Exception
		{
		DmlWriter writer = this.getWriter();
		writer.startDocument("w:glossaryDocument");
		writer.writeStartElement("w:docParts");
		this.getDocument().accept(this);
		writer.writeEndElement();
		writer.writeEndDocument();
		}
	@Override
	public int visit(Shape2 docPart) throws Exception
		{
		this.getWriter().writeStartElement("w:docPart");
		this.writeDocPartProps(docPart);
		this.getWriter().writeStartElement("w:docPartBody");
		this.writeContent((BookmarkSource)docPart);
		this.getWriter().writeEndElement();
		this.getWriter().writeEndElement();
		return 1;
		}
	private void writeDocPartProps(Shape2 docPart)
		{
		DmlWriter writer = this.getWriter();
		writer.writeStartElement("w:docPartPr");
		writer.writeStartElement("w:name");
		// The hidden flag is written as w:decorated on w:name, the inverse of
		// GlossaryReader.parseDecoratedVal.
		writer.writeBool("w:decorated", docPart.isHidden());
		writer.writeAttribute("w:val", docPart.getName());
		writer.writeEndElement();
		writer.writeString("w:style", docPart.getStyle());
		writer.writeStartElement("w:category");
		writer.writeString("w:name", docPart.getCategory());
		// The order field carries the gallery value that NumberingValues.parseGallery produced
		// when reading.
		writer.writeString("w:gallery", NumberingValues.formatGallery(docPart.getOrder()));
		writer.writeEndElement();
		if (docPart.getPosition() != 0)
			{
			writer.writeStartElement("w:types");
			// 7 stands for all types
			if (docPart.getPosition() == 7)
				{
				writer.writeBool("w:all", true);
				}
			else
				{
				writer.writeString("w:type", NumberingValues.formatType(docPart.getPosition()));
				}
			writer.writeEndElement();
			}
		writer.writeStartElement("w:behaviors");
		writer.writeString("w:behavior", NumberingValues.formatBehavior(docPart.getRank()));
		writer.writeEndElement();
		writer.writeString("w:description", docPart.getDescription());
		// A guid equal to ByteEncoder.EMPTY is left out; any other is formatted with "B" and
		// upper-cased.
		if (!docPart.getGuidValue().equals(ByteEncoder.EMPTY))
			{
			writer.writeString("w:guid", docPart.getGuidValue().format("B").toUpperCase());
			}
		writer.writeEndElement();
		}
	}
