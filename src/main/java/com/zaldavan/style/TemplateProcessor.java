package com.zaldavan.style;

import imaging.Options;
import imaging.Processor;

/**
 * Fills a document from a data object: the template tags in its text (<<[expression]>>, <<if>>,
 * <<foreach>>) are read through a TextCursor and written back through a DocumentCopyHandler by
 * the template engine (imaging.Processor). The data object is named in the tags by dataName.
 */
public class TemplateProcessor
{
	private final Processor processor = new Processor();
	/**
	 * The known types wrap the same processor that process uses, so types added here are seen by
	 * every later process call.
	 */
	private final ElementList4 knownTypes = new ElementList4(processor);

	/**
	 * The types that the tags may name (the processor's known types).
	 */
	public ElementList4 getKnownTypes()
	{
		return knownTypes;
	}

	public void process(Context document, Object data, String dataName) throws Exception
	{
		// Each call gets its own tree, shared by the cursor that reads the tags and the handler
		// that writes results.
		HandleTree tree = new HandleTree();
		processor.process(dataName, data, new Options(new TextCursor(document, tree)), new DocumentCopyHandler(document, tree));
	}
}
