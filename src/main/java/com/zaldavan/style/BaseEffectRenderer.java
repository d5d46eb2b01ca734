package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ByteBuffer2;
import imaging.Descriptor;
import imaging.Graphics2DRenderer;
import imaging.ImageCanvas;
import imaging.ImageHolder;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.TransformVisitor;

/**
 * One step of an effect stack: it turns a rendered group into its effect image at the render
 * context's output scale.
 */
abstract class BaseEffectRenderer {
	protected RenderContext3 context;
	protected int scale;

	protected BaseEffectRenderer(RenderContext3 context, int scale) {
		this.context = context;
		this.scale = scale;
	}

	abstract Descriptor apply(Descriptor input) throws Exception;

	int getScale() {
		return scale;
	}

	/**
	 * The same whole-number scale as getScale, returned as a float for matrix and size arithmetic.
	 */
	float getScaleFactor() {
		return scale;
	}

	/**
	 * A length in points at the output scale, rounded to whole pixels.
	 */
	int scaleValue(double value) {
		// For example, 1.25 points at scale 3 is 3.75, which rounds to 4 pixels.
		return (int) Math.round(value * scale);
	}

	/**
	 * Measures the bounds of rendered groups; made on first use.
	 */
	TransformVisitor getGraph() {
		if (graph == null)
			graph = new TransformVisitor();
		return graph;
	}

	/**
	 * Renders the group at the output scale, its bounds' top-left at pixel 0,0, into PNG bytes.
	 */
	byte[] renderBytes(Descriptor image) throws Exception {
		Bounds bounds = getGraph().computeBounds(image);
		Matrix transform = new Matrix();
		transform.translate(-bounds.getX(), -bounds.getY(), 1);
		transform.scale(getScaleFactor(), getScaleFactor(), 1);
		Descriptor page = new Descriptor();
		page.setTransform(transform);
		page.add(image);

		ImageHolder holder = new ImageHolder(MathUtil.roundToInt(bounds.getWidth() * getScaleFactor()),
				MathUtil.roundToInt(bounds.getHeight() * getScaleFactor()));
		// The canvas is disposed before the PNG is written. The holder is disposed only after the
		// bytes are copied out, and both are released even when rendering throws.
		try {
			ImageCanvas canvas = new ImageCanvas(holder);
			try {
				canvas.clear();
				new Graphics2DRenderer().render(page, canvas.getGraphics());
			} finally {
				canvas.dispose();
			}
			ByteBuffer2 stream = new ByteBuffer2();
			holder.savePng(stream);
			return stream.toArray();
		} finally {
			holder.dispose();
		}
	}

	/**
	 * Renders the group at the given resolution (dots per inch, 72 points to the inch) over the given
	 * background, its bounds' top-left at pixel 0,0, into PNG bytes.
	 */
	byte[] renderToBytes(Descriptor image, float dpi, ArgbColor background) throws Exception {
		// For example, 144 dpi gives 2 pixels per point and 96 dpi about 1.33.
		float factor = dpi / 72.0F;
		Bounds bounds = getGraph().computeBounds(image);
		Matrix transform = new Matrix();
		transform.translate(-bounds.getX(), -bounds.getY(), 1);
		transform.scale(factor, factor, 1);
		Descriptor page = new Descriptor();
		page.setTransform(transform);
		page.add(image);

		int width = MathUtil.roundToInt(bounds.getWidth() * factor);
		int height = MathUtil.roundToInt(bounds.getHeight() * factor);
		ImageHolder holder = new ImageHolder(width, height);
		try {
			ImageCanvas canvas = new ImageCanvas(holder);
			try {
				// The background is filled before the group is drawn, so the group paints over it.
				canvas.clear();
				canvas.getGraphics().setColor(background.toAwtColor());
				canvas.getGraphics().fillRect(0, 0, width, height);
				new Graphics2DRenderer().render(page, canvas.getGraphics());
			} finally {
				canvas.dispose();
			}
			ByteBuffer2 stream = new ByteBuffer2();
			holder.savePng(stream);
			return stream.toArray();
		} finally {
			holder.dispose();
		}
	}

	/**
	 * Made by getGraph on first use and then reused for every render by this renderer.
	 */
	private TransformVisitor graph;
}
