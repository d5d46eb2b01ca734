/*
 * Converts pages to a Flash stream. begin builds a PageRenderer2 over the output stream with the
 * document info and the viewer configuration, writePage hands each surface to it, and finish
 * writes the page out and reports the Flash MIME type. begin must run first, because both later
 * steps use its renderer.
 */
package com.zaldavan.style;

import imaging.*;
import imaging.Drawable;

class FlashImageHandler extends AbstractNodeConverter {
	private PageRenderer2 renderer;
	private ImageOptions context;

	FlashImageHandler() {
	}

	@Override  
	protected void begin(ImageOptions context, DocumentInfo imageInfo) throws Exception {
		this.context = context;
		ViewerOptions newContext = (ViewerOptions) context.kind;
		// The options provider must be a ViewerOptions or the cast fails.
		this.renderer = new PageRenderer2(context.stream, imageInfo, newContext.buildConfig(context.owner));
	}

	@Override  
	protected void writePage(Surface g) throws Exception {
		this.renderer.accept((Drawable) g);
	}

	@Override  
	protected Geometry finish() throws Exception {
		this.renderer.writePage();
		return new Geometry("application/x-shockwave-flash");
	}
}
