/*
 * Dispatches each child of a paragraph-level element to the reader for its kind. readContent takes
 * the name of the element it starts on and loops over that element's children. For each child,
 * readElement looks up the local name in elementNames and calls the matching handler with the
 * shared ParseContext. Every handler advances the same XmlReader. A name not in the list goes
 * first to RunReader.readRunContent; if that does not accept it, readContent recurses into it so
 * its children are still read.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.UriUtils;

class ContentReader2
	{
	/**
	 * Each name's position is its case number in readElement, so inserting or reordering a name
	 * shifts every case after it.
	 */
	private static final AttributeIndex elementNames = new AttributeIndex("bookmarkStart", "bookmarkEnd",
		"commentRangeStart", "commentRangeEnd", "permStart", "permEnd", "subDoc", "r", "hyperlink",
		"smartTag", "del", "ins", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart",
		"moveToRangeEnd", "moveFrom", "moveTo", "sdt", "customXml", "oMath", "oMathPara", "altChunk");
	
	static void readContent(ParseContext context) throws Exception
		{
		XmlReader output = context.getReader();
		// The result is ignored; this call positions the reader so that getName returns the
		// element whose children the loop then reads.
		output.hasNext();
		String name = output.getName();
		// seekElement moves to the next child and returns false once the element named here ends,
		// so each pass handles one child.
		while (output.seekElement(name))
			{
			readElement(context);
			}
		}
	static void readElement(ParseContext context) throws Exception
		{
		XmlReader output = context.getReader();
		switch (elementNames.indexOf(output.getName()))
			{
			case 0:
				BookmarkReader.addRange(context);
				break;
			case 1:
				BookmarkReader.removeRange(context);
				break;
			case 2:
				NewInstanceFactory.readCommentRangeStart(context);
				break;
			case 3:
				NewInstanceFactory.readCommentRangeEnd(context);
				break;
			case 4:
				FormFieldReader.readFormField(context);
				break;
			case 5:
				FormFieldReader.readFormFieldEnd(context);
				break;
			case 6:
				{
				// For subDoc, the id is resolved to a relationship target, its escapes are
				// decoded, and it is resolved against the root Context's base URI. The result
				// becomes a NamedCommand node. A missing id is read as an empty string.
				String id = context.getReader().getAttributeValue("id", "");
				String baseUri = ((Context)context.getRoot()).getBaseUri();
				String target = UriUtils.decodeEscapes(context.resolveRelation(id));
				context.insertNode(new NamedCommand(context.getRoot(),
					UriUtils.resolveAgainstBase(baseUri, target)));
				break;
				}
			case 7:
				RunReader.readRun(context);
				break;
			case 8:
				HyperlinkReader2.readHyperlink(context);
				break;
			case 9:
				SmartTagReader.readSmartTag(context);
				break;
			case 10:
				RevisionHandler.readRunStart(context);
				break;
			case 11:
				RevisionHandler.readRunEnd(context);
				break;
			case 12:
				// Range starts and ends of moves share handlers that differ only in the flag: true
				// for moveFrom, false for moveTo. The moveFrom and moveTo containers below pass
				// the opposite flag.
				RevisionHandler.readRevisionMark(context, true);
				break;
			case 13:
				RevisionHandler.readRevisionRemoval(context, true);
				break;
			case 14:
				RevisionHandler.readRevisionMark(context, false);
				break;
			case 15:
				RevisionHandler.readRevisionRemoval(context, false);
				break;
			case 16:
				RevisionHandler.readRevisionMarker(context, false);
				break;
			case 17:
				RevisionHandler.readRevisionMarker(context, true);
				break;
			case 18:
				SdtReader.createBlock().read(context);
				break;
			case 19:
				CustomXmlReader.createBlock().read(context);
				break;
			case 20:
				// oMath goes to writeCtrlPr and oMathPara to parseCtrlPr. Both wrap this same
				// context in a ControlPropertiesHandler.
				ControlPropertiesHandler.writeCtrlPr(context);
				break;
			case 21:
				ControlPropertiesHandler.parseCtrlPr(context);
				break;
			case 22:
				AltChunkReader.readAltChunk(context);
				break;
			default:
				// A false result means the element was not run content, so its children are read
				// as nested content instead of being dropped.
				if (!RunReader.readRunContent(context, new BorderProperties()))
					{
					ContentReader2.readContent(context);
					}
				break;
			}
		}
	}
