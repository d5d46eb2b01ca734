/*
 * Reads a header or footer reference and attaches the referenced content to the current section.
 * The type name and relationship id come from attributes. The part with that id is opened, and its
 * content is read in header mode into a new CellRange. The range is then added to the section, or
 * merged into an existing header or footer with the same style.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;

class HeaderReferenceReader
	{
	private static final AttributeIndex referenceAttrNames = new AttributeIndex("type", "id");
	
	static void readHeaderReference(ParseContext context) throws Exception
		{
		XmlReader output = context.getReader();
		// Any element name other than headerReference is treated as a footer reference.
		boolean isHeader = "headerReference".equals(output.getName());
		String typeName = null;
		String id = null;
		while (output.hasAttributesExcludingXmlns())
			{
			switch (referenceAttrNames.indexOf(output.getName()))
				{
				case 0:
					typeName = output.getValue();
					break;
				case 1:
					id = output.getValue();
					break;
				}
			}
		int type = NumberFormatParser.parseHeaderFooterType(typeName, isHeader);
		CellRange range = new CellRange(context.getRoot(), type);
		context.openPart(id);
		// Header mode is on only for the nested read and is switched off before the section is
		// looked up.
		context.setHeaderMode(true);
		ContentReader.readNested(context, range);
		range.setVisible(false);
		context.setHeaderMode(false);
		context.getPartWriter();
		Document3 frame = Cast.cast(context.currentNode(), Document3.class);
		// When the current node is a Document3, its parent section's body is used. Otherwise the
		// current node itself must be a RangeHolder, or the cast throws.
		RangeHolder section = frame != null ? frame.getParentSection().getBody() : (RangeHolder)context.currentNode();
		ElementWrapper sectionNode = section.getParentSection();
		if (sectionNode.getHeadersFooters().findByStyle(range.getBorderStyle()) == null)
			{
			context.addCellRange(sectionNode, range, section);
			}
		else
			{
			// A header or footer of this type already exists: append the new content to it.
			CellRange existing = sectionNode.getHeadersFooters().findByStyle(range.getBorderStyle());
			// A new Document3 is appended after the existing last child. Then each pass moves the
			// range's first child to the end, so the loop stops once range is empty.
			existing.insertAfter(new Document3(existing.getDocument()),
				existing.getLastChild());
			while (range.hasChildren())
				{
				existing.insertAfter(range.getFirstChild(), existing.getLastChild());
				}
			}
		}
	}
