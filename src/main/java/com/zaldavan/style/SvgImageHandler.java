/*
 * Converts pages to SVG. begin gets SvgOptions from the options provider, names them after the
 * document title, applies the context settings and starts a TiffDocument on the stream; writePage
 * passes each surface to it, and finish ends it and reports the SVG MIME type.
 */
package com.zaldavan.style;

import imaging.*;
import imaging.Drawable;

class SvgImageHandler extends AbstractNodeConverter {
	private TiffDocument imageLoader;

	SvgImageHandler() {
	}

	@Override  
	protected void begin(ImageOptions context, DocumentInfo imageInfo) throws Exception {
		SvgOptions options = ((SvgOptionsProvider) context.kind).createSvgOptions(context.owner);
		options.setName(imageInfo.getTitle());
		applySettings(options, context.name);
		this.imageLoader = new TiffDocument(context.stream, options);
		this.imageLoader.begin();
	}

	@Override  
	protected void writePage(Surface g) throws Exception {
		this.imageLoader.visit((Drawable) g);
	}

	@Override  
	protected Geometry finish() throws Exception {
		this.imageLoader.end();
		return new Geometry("image/svg+xml");
	}
}
