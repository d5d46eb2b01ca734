package com.zaldavan.style;

import imaging.AttributeIndex;

class ContentReader
{
    private static final AttributeIndex contentKeys = new AttributeIndex("p", "tbl", "bookmarkStart", "bookmarkEnd",
            "commentRangeStart", "commentRangeEnd", "permStart", "permEnd", "moveFromRangeStart", "moveFromRangeEnd",
            "moveToRangeStart", "moveToRangeEnd", "sdt", "customXml", "altChunk", "br");

    /**
     * The previous current node is restored after reading, so nested containers leave the context
     * as they found it; an exception leaves the nested node current.
     */
    static void readNested(ParseContext c, BookmarkSource node) throws Exception
    {
        BookmarkSource oldParent = c.getCurrentNode();
        c.setCurrentNode(node);
        readContent(c);
        c.setCurrentNode(oldParent);
    }

    static void readContent(ParseContext c) throws Exception
    {
        XmlReader r = c.getReader();
        // Advances onto the container element so its name bounds the loop below.
        r.hasNext();
        String containerName = r.getName();
        while (r.seekElement(containerName))
        {
            readElement(c);
        }
    }

    static void readElement(ParseContext c) throws Exception
    {
        boolean isEndOfSection = false;
        XmlReader r = c.getReader();

        switch (contentKeys.indexOf(r.getName()))
        {
            case 0:
                isEndOfSection = ParagraphReader.read(c);
                break;
            case 1:
                TableReader.read(c);
                break;
            case 2:
                RangeHandler.addRange(c);
                break;
            case 3:
                RangeHandler.removeRange(c);
                break;
            case 4:
                NewInstanceFactory.readRangeStart(c);
                break;
            case 5:
                NewInstanceFactory.readRangeEnd(c);
                break;
            case 6:
                PermissionReader.readStart(c);
                break;
            case 7:
                PermissionReader.readEnd(c);
                break;
            case 8:
                RevisionHandler.readRangeStart(c, true);
                break;
            case 9:
                RevisionHandler.readRangeEnd(c, true);
                break;
            case 10:
                RevisionHandler.readRangeStart(c, false);
                break;
            case 11:
                RevisionHandler.readRangeEnd(c, false);
                break;
            case 12:
                SdtReader reader = SdtReader.getInstance();
                reader.read(c);
                break;
            case 13:
                CustomXmlReader s = CustomXmlReader.getInstance();
                s.read(c);
                break;
            case 14:
                AltChunkReader.read(c);
                break;

            case 15: // a break element directly inside block content
                r.getTarget().append(BreakReader.read(r, new BorderProperties()));
                break;

            // Unknown wrapper elements are descended into, so their children are read as if they
            // sat directly in the current container.
            default:
                readContent(c);
                break;
        }

        // A paragraph carrying a section break closes the current section: the body and section
        // nodes are popped and fresh ones pushed, so later content lands in a new section.
        if (isEndOfSection)
        {
            // Only a node of type 3 can be ended this way; a break found while inside any other
            // container is reported and ignored.
            if (c.getCurrentNode().getNodeType() == 3)
            {
                c.popNode(3);
                c.popNode(2);
                c.pushNode(new ElementWrapper(c.getDocument()));
                c.pushNode(new RangeHolder(c.getDocument()));
            } else
                c.warn("Unexpected section break, ignored.");
        }
    }
}
