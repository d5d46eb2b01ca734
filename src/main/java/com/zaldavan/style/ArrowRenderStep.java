/*
 * Renders an arrow effect. Paths laid out through ArrowGeometry are each paired with a copy
 * shifted by the geometry's offset and with an outline drawn inside a clip rectangle. That
 * rectangle covers both the original and the shifted bounds. The colour is drawn opaque and its
 * alpha is applied once, at the end, to the whole output.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorBrush;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Matrix;
import imaging.Path;
import imaging.PathStartOp;
import imaging.PlotLayoutVisitor;
import java.util.ArrayList;

class ArrowRenderStep extends BaseEffectRenderer {
	private ArrowSpec spec;

	ArrowRenderStep(ArrowSpec spec, RenderContext3 context, int index) {
		super(context, index);
		this.spec = spec;
	}

	@Override
	public Descriptor apply(Descriptor descriptor) throws Exception {
		ArrowGeometry geometry = new ArrowGeometry(spec, context.getTheme());
		PlotLayoutVisitor visitor = new PlotLayoutVisitor(geometry);
		Iterable<Path> list = visitor.layoutLines(descriptor, false);
		Matrix matrix = new Matrix();
		// Uses the geometry's only offset (index 0) as a translation.
		matrix.translate((float) geometry.getOffsetX(0), (float) geometry.getOffsetY(0));
		Bounds bounds = getGraph().computeBounds((Drawable) descriptor);
		// The union covers the drawing both before and after the shift, so the shifted copy is not
		// clipped.
		Bounds union = Bounds.union(bounds, matrix.transformBounds(bounds));
		// In mode 2 the rectangle grows by the line width on every side; for example, width 3
		// turns (0,0,10,10) into (-3,-3,16,16).
		if (context.getStyleContext().getIndex() == 2) {
			float radius = (float) spec.getLineWidth();
			union = new Bounds(union.getX() - radius, union.getY() - radius, union.getWidth() + 2 * radius, union.getHeight() + 2 * radius);
		}
		ArgbColor color = spec.getOutline().resolve(context.getTheme(), null);
		int alpha = color.alpha();
		// The alpha is stripped here and applied again by scaleImage on the last line, so
		// overlapping parts do not double their transparency.
		ArgbColor opaque = new ArgbColor(0xFF, color);
		int scale2 = 12700;
		Descriptor output = new Descriptor();
		for (Path outline : list) {
			// The shifted copy has to be taken before the rectangle is appended to outline on the
			// next line, or the copy would carry the rectangle too.
			Path transform = transformPath(outline, matrix);
			outline.add((Drawable) PathStartOp.fromBounds(union));
			outline.setFillMode(0);
			// Mode 0 rasterizes directly; every other mode goes through renderOutline and the
			// effect chain.
			Descriptor start2 = context.getStyleContext().getIndex() == 0
				? ShapeRasterizer.renderCropped(outline, spec.getLineWidth(), opaque, scale2, true)
				: renderOutline(outline, opaque);
			Descriptor pair = new Descriptor();
			pair.add(transform);
			pair.add((Drawable) start2);
			output.add((Drawable) pair);
		}
		return alpha == 0xFF ? output : ShapeRasterizer.scaleImage(output, alpha, scale2);
	}

	/**
	 * Copies and transforms each element, so the input path is left unchanged. Every element must
	 * be a PathStartOp or the cast fails.
	 */
	private Path transformPath(Path outline, Matrix matrix) {
		Matrix matrixCopy = matrix.copy();
		// Shift each of the line points.
		Path out = new Path();
		for (int index = 0; index < outline.size(); index++) {
			PathStartOp path = (PathStartOp) outline.get(index).copy();
			path.transform(matrixCopy);
			out.add((Drawable) path);
		}
		return out;
	}

	//---- Outline ----

	private Descriptor renderOutline(Path outline, ArgbColor opaque)
		throws Exception {
		// This sets the fill on the caller's path object. The chain then receives the scaled line
		// width and the colour with alpha 1.
		outline.setFill(new ColorBrush(opaque));
		Descriptor output = new Descriptor();
		output.add((Drawable) outline);
		ArrayList params = new ArrayList();
		params.add(scaleValue(spec.getLineWidth()));
		params.add(new ArgbColor(1, opaque));
		EffectChain chain = new EffectChain(params, context, scale);
		return chain.render(output);
	}
}
