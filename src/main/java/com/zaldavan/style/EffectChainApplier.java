/*
 * Applies a shape's collected effects to its image bytes and stores the re-encoded result back on
 * the image. The image is wrapped in an ImageProcessor2. Normally all effects draw onto it and the
 * metadata is applied once. When the chain allows it, the first effect is applied and encoded
 * alone, and the rest run on a new processor built from those bytes.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Collection;

import imaging.ImageFormats;
import imaging.ImageHolder;
import imaging.ImageObject;
import imaging.ImageProcessor2;

class EffectChainApplier implements Painter {
	public void paint(ImageObject image, ShapeContext _sctx, ArrayList tiers) throws Exception {
		Collection<EffectOutput> effects = EffectCollector.collectEffects(tiers, _sctx.createPath());
		// With no effects, the image data is left untouched.
		if (effects.size() == 0)
			return;
		int format = ImageFormats.detectFormat(image.getData());
		PathItem paintStyle = _sctx.getPaintStyle();
		ImageHolder imageHolder = null;
		
		// Create the backing image
		try {
			imageHolder = new ImageHolder(image);
		} catch (Exception excp) {
			// If the image cannot be wrapped, painting stops and the original data is kept.
			if (imageHolder != null)
				imageHolder.dispose();
			return;
		}
		ImageProcessor2 source = new ImageProcessor2(imageHolder);
		try {
			EffectOutput[] captured = new EffectOutput[effects.size()];
			effects.toArray(captured);
			image.setData(applyChain(source, captured, format, paintStyle));
		} finally {
			if (source != null)
				source.close();
		}
		imageHolder.dispose();
	}

	private byte[] applyChain(ImageProcessor2 workingImage, EffectOutput[] effects, int format, PathItem paintStyle) throws Exception {
		// Apply the first effect on its own and continue with the rest on its result
		if (isChainable(effects)) {
			effects[0].drawShape(workingImage, format, paintStyle);
			workingImage.applyMetadata();
			// Recursion here
			ImageProcessor2 nestedContext = new ImageProcessor2(workingImage.encode());
			try {
				EffectOutput[] chained = new EffectOutput[effects.length - 1];
				for(int i = 1; i < effects.length; i++)
					chained[i - 1] = effects[i];
				return applyChain(nestedContext, chained, format, paintStyle);
			} finally {
				if (nestedContext != null)
					nestedContext.close();
			}
		} else {
			for(EffectOutput eff : effects) {
				eff.drawShape(workingImage, format, paintStyle);
			}
			workingImage.applyMetadata();
			return workingImage.encode();
		}
	}

	private boolean isChainable(EffectOutput[] effects) {
		// A single effect needs no chaining
		if (effects.length < 2)
			return false;

		if (effects[0].getDepth() != 1)
			return false;
		for(int i = 1; i < effects.length; i++) {
			if (effects[i].getDepth() == 2)
				return false;
		}
		// Everything else is a good candidate
		return true;
	}
}
