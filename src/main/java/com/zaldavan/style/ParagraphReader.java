package com.zaldavan.style;

/**
 * Reads a DOCX w:p: its w:pPr into the paragraph's formatting and every other child as paragraph
 * content. Returns true when the pPr held a sectPr, so the paragraph ends its section.
 */
class ParagraphReader
{
	static boolean read(ParseContext c) throws Exception
	{
		boolean isEndOfSection = false;
		Document3 paragraph = new Document3(c.getRoot());
		c.advanceTo(paragraph);
		// Pending ends and buffered runs are handled only after the new paragraph is current.
		c.attachPendingEnds();
		c.flushRunsToCurrent();
		XmlReader r = c.getReader();
		// The paragraph's own name bounds the loop, so it ends at </w:p>.
		r.hasNext();
		// The name is read after the first move, on the paragraph element itself.
		String name = r.getName();
		while (r.seekElement(name))
		{
			if ("pPr".equals(r.getName()))
				isEndOfSection = CellWriter2.readParagraphProperties(c, paragraph.getParagraphFormat(), paragraph.getBreakFont());
			else
				ContentReader2.readElement(c);
		}
		// Field revisions are applied before the paragraph node is ended.
		RevisionApplier.applyFieldRevisions((Document3)c.currentNode());
		c.endNode(8);
		return isEndOfSection;
	}
}
