package com.zaldavan.style;

import imaging.PackedPointF;

/**
 * Renders the reflection effect of a shape.
 */
class ShadowFilter extends BaseEffectRenderer {

	private GlowStyle reflectionParams;

	/**
	 * Constructs a reflection render component for the specified reflection
	 * parameters at a target scale.
	 * 
	 * @param params
	 *            Reflection parameters
	 * @param context
	 *            Rendering context of the component
	 * @param scale
	 *            Scale of the component
	 */
	public ShadowFilter(GlowStyle params, RenderContext3 context,
			int scale) {
		super(context, scale);
		reflectionParams = params;
	}

	/** {@inheritDoc} */
	@Override
	public imaging.Descriptor apply(imaging.Descriptor image) throws Exception {

		// Only alignments 6, 7 and 8 are rendered
		if (reflectionParams.getAlignment() != 7 && reflectionParams.getAlignment() != 6
				&& reflectionParams.getAlignment() != 8) {
			// Alignments other than 6, 7 and 8 only warn, and the input is returned unchanged.
			context
				.getBox().report(2, 2,
					"Unexpected alignment of reflection, reflection will not be rendered");
			return image;
		}

		// Works on a clone, so the caller's node and its transform are left untouched.
		image = drawReflection(image.copy(),
			scale);

		double blurRadius = reflectionParams.getBlurRadius();

		// Blur is applied only in effects mode 2; other modes just warn, and only for a non-zero
		// radius.
		if (context.getStyleContext().getIndex() == 2
				&& !imaging.MathUtil.isZero(blurRadius)) {
			BlurEffect blur = new BlurEffect();
			blur.setRadius(toRadius(blurRadius));
			BlurImageRenderer blurEffect = new BlurImageRenderer(blur,
					context, scale);
			image = blurEffect.apply(image);
		} else if (!imaging.MathUtil.isZero(blurRadius)) {
			context.getBox().report(
				2,
				2,
				"Blur is not applied to reflection in simplified DrawingML effects rendering mode.");
		}

		return image;
	}

	/**
	 * Draws the reflection of the content: the cropped source is flipped
	 * vertically around the centre of the content bounds and moved down.
	 * 
	 * @param image
	 *            Shape content
	 * @param scale
	 *            Scale of the content
	 * 
	 * @return Reflection of the content
	 */
	public imaging.Descriptor drawReflection(imaging.Descriptor image, int scale)
			throws Exception {

		imaging.TransformVisitor finder = new imaging.TransformVisitor();
		// Bounds are taken before cropping, so the flip centre and the offset use the full
		// content.
		imaging.Bounds clip = finder.computeBounds((imaging.Drawable) image);

		int safeScale = 1;

		// Apply scale
		imaging.NodeScaler sh = new imaging.NodeScaler();
		sh.setApplyToChildren(true);

		// Rescales to 1 and back afterwards; skipped when the scale is already 1.
		if (safeScale != scale) {
			sh.rescale(image, scale, safeScale);
		}

		// Crop the bottom
		image = cropReflectedSource(image);

		// Return scale
		if (safeScale != scale) {
			sh.rescale(image, safeScale, scale);
		}

		if (image.getTransform() == null) {
			image.setTransform(new imaging.Matrix());
		}

		long pt = PackedPointF.pack(
			clip.getLeft() + clip.getWidth() / 2.0F,
			clip.getTop() + clip.getHeight() / 2.0F);
		// Translate, flip, translate back mirrors about the horizontal centre line; the order
		// matters.
		image.getTransform().translate(-PackedPointF.getX(pt),
			-PackedPointF.getY(pt),
			1);
		image.getTransform().scale(1.0F, -1.0F,
				1);
		image.getTransform().translate(PackedPointF.getX(pt),
			PackedPointF.getY(pt),
			1);
		// e.g. height 100, reflection height 0.5 and distance 10 move the reflection 60 down.
		float offset = clip.getHeight()
			* (float) reflectionParams.getReflectionHeight()
			+ (float) reflectionParams.getDistance();
		image.getTransform().translate(0.0F, offset,
			1);

		return image;

	}

	/**
	 * Renders the part of the content that is reflected as an image.
	 * 
	 * @param contents
	 *            Content to reflect
	 * @return Group containing the rendered image, empty if the reflected
	 *         area is empty
	 */
	private imaging.Descriptor cropReflectedSource(imaging.Descriptor contents)
			throws Exception {

		// Determine clip area
		imaging.Bounds bounds = getGraph().computeBounds((imaging.Drawable) contents);
		// e.g. height 100 and reflection height 0.4 keep the bottom 40, starting 60 below the top.
		// Values of 1 or more keep everything; values of 0 or less leave an empty group.
		float reflectionTop = bounds.getHeight()
			* (float) (1.0 - reflectionParams
				.getReflectionHeight());
		imaging.Bounds clip = new imaging.Bounds(bounds.getX(), bounds.getY()
			+ reflectionTop, bounds.getWidth(), bounds.getHeight()
			- reflectionTop);

		imaging.Descriptor result = new imaging.Descriptor();

		if (clip.getWidth() > 0.0F && clip.getHeight() > 0.0F) {
			byte[] data = renderToBytes(clip, contents,
				1);
			// Get image dimensions
			imaging.ImageFrame decoder = imaging.ImageFormats.readInfo(data);
			long ln = PackedPointF.pack((float) decoder.getWidth(),
				(float) decoder.getHeight());
			// The image is placed at the content origin and sized from the decoded image
			// dimensions.
			result.add(new imaging.EncodedImage(PackedPointF.pack(
				bounds.getX(), bounds.getY()), ln, data));
		}

		return result;

	}

	/**
	 * Renders the specified region to an image with the reflection opacity
	 * gradient applied. The content is translated to the region origin.
	 * 
	 * @param clip
	 *            Clip area
	 * @param content
	 *            Content to render
	 * @param scale
	 *            Target scale
	 * @return Image data
	 */
	private byte[] renderToBytes(imaging.Bounds clip, imaging.Descriptor content,
			int scale) throws Exception {

		int width = imaging.MathUtil.roundToInt(clip.getWidth());
		int height = imaging.MathUtil.roundToInt(clip.getHeight());

		if (content.getTransform() == null) {
			content.setTransform(new imaging.Matrix());
		}

		// Changes the content's own transform so the clip's top-left lands on pixel 0,0.
		content.getTransform().translate(-clip.getX(), -clip.getY(),
			1);

		imaging.ImageHolder i = null;
		try {
			i = new imaging.ImageHolder(width, height);
			imaging.ImageCanvas renderer = null;
			try {
				renderer = new imaging.ImageCanvas(i);
				renderer.clear();
				new imaging.Graphics2DRenderer().render(content, renderer.getGraphics());
			} finally {
				if (renderer != null) {
					renderer.dispose();
				}
			}

			// Apply the opacity gradient
			imaging.FadeFilter rc = new imaging.FadeFilter(i);
			// Opacities from 0 to 1 become 0 to 255; the cast truncates, so 0.5 gives 127.
			rc.apply(
				(int) (reflectionParams.getStartOpacity() * 255.0),
				(int) (reflectionParams.getEndOpacity() * 255.0),
				scale);

			return rc.toBytes();

		} finally {
			// The bitmap is disposed even if rendering or the filter throws; the bytes are taken
			// before that.
			if (i != null) {
				i.dispose();
			}
		}


	}

	/**
	 * The blur radius in scaled pixels: half the reflection's blur radius, as the shadow blur takes it.
	 */
	private int toRadius(double blurRadius) {
		return scaleValue(blurRadius / 2.0D);
	}
}
