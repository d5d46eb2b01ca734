/*
 * Reads one math-paragraph element into a new Document3 node. readMathParagraph opens the node and
 * hands each child to readMathElement, which dispatches on the child's position in
 * MATH_ELEMENT_NAMES. The result tells whether any child supplied paragraph properties. Field
 * revisions are applied before the node is closed with endNode(8).
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class MathParagraphReader
{
	private static final AttributeIndex MATH_ELEMENT_NAMES = new AttributeIndex("",
		"listPr","permStart","permEnd","");
	
	static boolean readMathParagraph(ParseContext context) throws Exception
	{
		boolean isPara = false;
		Document3 document = new Document3(context.getRoot());
		context.advanceTo(document);
		context.attachPendingEnds();
		context.flushRunsToCurrent();
		XmlReader reader = context.getReader();
		// isPara stays true once any child sets it, so a later child cannot clear it.
		while (reader.seekElement("")){
			if (readMathElement(context,document)) isPara = true;							
		}
		RevisionApplier.applyFieldRevisions((Document3)context.currentNode());
		context.endNode(8);
		return isPara;
	}
	
	private static boolean isMathElement(ParseContext context)
	{
		// This is true only when the context's checkState is on, so math elements are exempt from
		// the list check below only in that mode.
		return context.checkState() && ("oMathPara".equals(context.getReader().getName())
			|| "oMath".equals(context.getReader().getName()));
	}

	private static boolean readMathElement(ParseContext context, Document3 document) throws Exception
	{
		boolean isPara = false;
		XmlReader reader = context.getReader();
		// Such elements are logged and not dispatched, so they return false.
		if (context.isInList() && !isMathElement(context)){
			context.logMessage(1,14,
			"Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
			return isPara;
		}
		switch (MATH_ELEMENT_NAMES.indexOf(reader.getName())){
		case 0:
			// This is the only case that can report paragraph properties to the caller.
			isPara = CellWriter2.readParagraphProperties(context,document.getParagraphFormat(),document.getBreakFont());
			break;
		case 3:
			FormFieldReader.readFormFieldEnd(context);
			break;
		case 4:
			TextElement2 run = new TextElement2(context.getRoot());
			run.setText(Character.toString(reader.readSymbolChar(run.getAttributesField())));
			context.insertNode(run);
			break;	
		case 2:
			FormFieldReader.readFormField(context);
			break;
		case 1:
			CellWriter2.readListLevel(reader,document.getParagraphFormat());
			break;
		default:
			ElementReader.readElement(context);
			break;
		}
		return isPara;
	}
	
}
