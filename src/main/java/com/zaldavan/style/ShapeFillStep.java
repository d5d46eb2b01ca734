/*
 * Renders an arc-shaped effect around laid-out paths. It lays out the input through ArcGeometry,
 * then picks one of three outputs. A zero inner radius returns the paths unchanged. Mode 0 with a
 * non-flat style rasterizes a fill with the alpha applied separately. Every other case strokes the
 * paths and runs an effect chain with the scaled inner radius.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ArgbColor;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.MathUtil;
import imaging.Path;
import imaging.Pen;
import imaging.PlotLayoutVisitor;

class ShapeFillStep extends BaseEffectRenderer {
	private ArcStyle shape;

	ShapeFillStep(ArcStyle shape, RenderContext3 context, int index) {
		super(context, index);
		this.shape = shape;
	}

	@Override
	public Descriptor apply(Descriptor input) throws Exception {
		PlotLayoutVisitor visitor = new PlotLayoutVisitor(new ArcGeometry(shape, context.getTheme()));
		ArrayList list = visitor.layoutLines(input, false);
		ArgbColor color = shape.getOutline().resolve(context.getTheme(), null);
		// With no inner radius, the paths are returned without colour or effects.
		if (MathUtil.isZero(shape.getInnerRadius())) {
			Descriptor output = new Descriptor();
			Iterator iterator = list.iterator();
			while (iterator.hasNext())
				output.add((Drawable) (Path) iterator.next());
			return output;
		}
		// Only mode 0 with at least one non-zero scale goes to the raster fill.
		return isEmptyContext() && !shape.isFlat() ? applyFill(color, list)
			: applyStroke(list, color);
	}

	private Descriptor applyStroke(ArrayList list, ArgbColor color)
		throws Exception {
		Descriptor output = new Descriptor();
		for (Path path : (ArrayList<Path>) list) {
			if (!isEmptyContext()) {
				// Outside mode 0 the pen width is a quarter of the inner radius; for example, a
				// radius of 8 gives 2. In mode 0 the paths stay unstroked.
				float lineWidth = (float) shape.getInnerRadius() / 4;
				path.setStroke(new Pen(color, lineWidth));
				path.getStroke().setStartCap(2);
			}
			output.add((Drawable) path);
		}
		// The chain's only parameter is the inner radius after scaleValue.
		int scaled = scaleValue(shape.getInnerRadius());
		ArrayList params = new ArrayList();
		params.add(scaled);
		EffectChain chain = new EffectChain(params, context, scale);
		return chain.render(output);
	}

	/**
	 * Effects rendering mode 0 (the style context index that ShadowFilter also reads): the
	 * simplified mode, which rasterizes the glow as ArrowRenderStep does for its kind 0.
	 */
	private boolean isEmptyContext() {
		return context.getStyleContext().getIndex() == 0;
	}

	private Descriptor applyFill(ArgbColor color, ArrayList list)
		throws Exception {
		Descriptor output = new Descriptor();
		int alpha = color.alpha();
		ArgbColor color2 = new ArgbColor(0xFF, color);
		int scale2 = 12700;
		//keep the fill color, remove the alpha
		for (Path path : (ArrayList<Path>) list) {
			// Each path is rasterized with the inner radius and the opaque colour.
			output.add((Drawable) ShapeRasterizer.renderCropped(path, shape.getInnerRadius(), color2, scale2, false));
		}
		// The original alpha is applied once to the whole output, and only when it is not fully
		// opaque.
		return alpha == 0xFF ? output : ShapeRasterizer.scaleImage(output, alpha, scale2);
	}
}
