/*
 * Reads a hyperlink element into the tree, either as properties on a single link node or as a
 * HYPERLINK field around its content. Attributes give the anchor, an address resolved from the
 * relationship id, the target frame and the tooltip. ContentReader2 reads the children. Comparing
 * the current node's last child before and after that read shows what the content produced.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.UriUtils;

class HyperlinkReader2
	{
	private static final AttributeIndex hyperlinkAttrNames = new AttributeIndex("anchor", "docLocation",
		"history", "id", "tgtFrame", "tooltip");
	
	static void readHyperlink(ParseContext context) throws Exception
		{
		String anchor = "";
		String address = "";
		String targetFrame = "";
		String tooltip = "";
		XmlReader output = context.getReader();
		while (output.hasAttributesExcludingXmlns())
			{
			switch (hyperlinkAttrNames.indexOf(output.getName()))
				{
				case 0:
					anchor = output.getValue();
					break;
				case 1:
				case 2:
					// docLocation and history are dropped without a warning.
					break;
				case 3:
					address = context.resolveRelation(output.getValue());
					break;
				case 4:
					targetFrame = output.getValue();
					break;
				case 5:
					tooltip = output.getValue();
					break;
				default:
					// Unknown attributes are reported as minor formatting loss and otherwise
					// ignored.
					output.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.DOCX, output.getName());
					break;
				}
			}
		BookmarkElement before = context.currentNode().getLastChild();
		ContentReader2.readContent(context);
		BookmarkElement after = context.currentNode().getLastChild();
		// A Container as the last child takes the link properties directly, with the anchor
		// appended to the address as a fragment.
		if (after instanceof Container)
			{
			Container element = (Container)after;
			element.setProperty(898, UriUtils.appendFragment(address, anchor));
			if (Checks.hasText(targetFrame))
				{
				element.setProperty(4120, targetFrame);
				}
			if (Checks.hasText(tooltip))
				{
				element.setProperty(909, tooltip);
				}
			}
		else
			{
			// The content is not a single link node, so it gets wrapped in a HYPERLINK field.
			CellField fieldStart = new CellField(context.getRoot(), new BorderProperties(), FieldType.FIELD_HYPERLINK);
			// The field start goes right after the last child that existed before the read, and
			// the code and separator follow it. The field end goes at the current position, so the
			// content read in between becomes the field result.
			context.insertAfter(context.currentNode(), fieldStart, before);
			Hyperlink2 hyperlink = new Hyperlink2(address, anchor, tooltip, targetFrame);
			TextElement2 fieldCode = new TextElement2(context.getRoot(), hyperlink.toString());
			context.insertAfter(context.currentNode(), fieldCode, fieldStart);
			NestedField fieldSeparator = new NestedField(context.getRoot(), new BorderProperties(), FieldType.FIELD_HYPERLINK);
			context.insertAfter(context.currentNode(), fieldSeparator, fieldCode);
			context.insertNode(new Drawable(context.getRoot(), new BorderProperties(), FieldType.FIELD_HYPERLINK, true));
			}
		}
	}
