/*
 * Exports a bookmark element as plain text by running a new PlainTextVisitor over it with this
 * converter's MarkupExportSource.
 */
package com.zaldavan.style;

class ContentConverter implements FragmentExporter {

	private MarkupExportSource context;

	ContentConverter() {
		this.context = new MarkupExportSource();
	}

	ContentConverter(MarkupExportSource ec) {
		context = ec;
	}

	@Override
	public String export(BookmarkElement clip) throws Exception {
		PlainTextVisitor writer = new PlainTextVisitor();
		return writer.renderToString(clip, context);
	}

}
