package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.EncodedImage;
import imaging.FloatPairBits;
import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.ImageHolder;
import imaging.ImageProcessor2;
import imaging.MathUtil;
import imaging.PackedPointF;
import java.util.ArrayList;

/**
 * Softens the edge of a rendered group: the group is rendered at the output scale and grown by a
 * smoothed border. The parameters are the border width in pixels and, optionally, the colour that
 * the border fades from (by default almost transparent white).
 */
class EffectChain extends BaseEffectRenderer {
	private ArrayList params;

	EffectChain(ArrayList params, RenderContext3 context, int scale) {
		super(context, scale);
		this.params = params;
	}

	Descriptor render(Descriptor image) throws Exception {
		return apply(image);
	}

	@Override
	Descriptor apply(Descriptor image) throws Exception {
		Bounds bounds = getGraph().computeBounds((Drawable) image);
		// An empty group has nothing to soften.
		if (MathUtil.isZero(bounds.getWidth()) || MathUtil.isZero(bounds.getHeight()))
			return image;
		byte[] encoded;
		// The holder is disposed in the finally block, even when adding the border or encoding
		// throws; only the encoded bytes outlive it.
		ImageHolder holder = new ImageHolder(renderBytes(image));
		try {
			ImageProcessor2 processor = new ImageProcessor2(holder);
			// The first parameter must be an Integer; an empty list throws here.
			int thickness = (Integer) params.get(0);
			if (params.size() > 1)
				processor.addBorderWithColor(thickness, false, false, (ArgbColor) params.get(1));
			else
				processor.addBorder(thickness, false, false);
			encoded = processor.encode();
		} finally {
			holder.dispose();
		}
		ImageFrame frame = ImageFormats.readInfo(encoded);
		long size = FloatPairBits.packFloats((float) frame.getWidthInUnits() / getScaleFactor(),
				(float) frame.getHeightInUnits() / getScaleFactor());
		// The grown image stays centred on the original bounds.
		float left = bounds.getX() - (FloatPairBits.lowFloat(size) - bounds.getWidth()) / 2.0F;
		float top = bounds.getY() - (FloatPairBits.highFloat(size) - bounds.getHeight()) / 2.0F;
		// The border image is in output pixels; dividing by the scale factor brings it back to
		// group units. For example, 240 × 120 px at factor 2 gives 120 × 60, and with bounds x =
		// 10 and width 100 the left edge is 10 - (120 - 100) / 2 = 0.
		Descriptor result = new Descriptor();
		result.add(new EncodedImage(PackedPointF.pack(left, top), size, encoded));
		return result;
	}
}
