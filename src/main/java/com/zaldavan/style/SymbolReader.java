package com.zaldavan.style;

/**
 * Reads a w:sym: a run holding the one symbol character, in the symbol's font.
 */
class SymbolReader
{
	static void readSymbolRun(ParseContext context) throws Exception
	{
		TextElement2 run = new TextElement2(context.getRoot());
		// The run's attributes are passed to readSymbolChar, so the run must exist before the
		// character is read.
		run.setText(Character.toString(context.getReader().readSymbolChar(run.getAttributesField())));
		context.insertNode(run);
	}
}
