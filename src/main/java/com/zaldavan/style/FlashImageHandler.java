package com.zaldavan.style;

import imaging.*;
import imaging.Drawable;

/**
 * Writes drawings as Flash output; open must run before draw and finish.
 */
class FlashImageHandler extends AbstractNodeConverter {
	private FlashWriter renderer;
	private ImageOptions context;

	FlashImageHandler() {
	}

	@Override  
	protected void begin(ImageOptions context, DocumentInfo imageInfo) throws Exception {
		this.context = context;
		FlashOptionsProvider newContext = (FlashOptionsProvider) context.kind;
		// The options provider must be a FlashOptionsProvider or the cast fails.
		this.renderer = new FlashWriter(context.stream, imageInfo, newContext.createFlashOptions(context.owner));
	}

	@Override  
	protected void writePage(Surface g) throws Exception {
		this.renderer.write((Drawable) g);
	}

	@Override  
	protected Geometry finish() throws Exception {
		this.renderer.close();
		// close runs before the Geometry is returned, so the stream is complete.
		return new Geometry("application/x-shockwave-flash");
	}
}
