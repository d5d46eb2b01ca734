/*
 * Writes a drawing node's fill, line, text and series-format settings into numeric-keyed property
 * maps. export builds one exporter per node and runs writeDrawing before writeAxes. Because both
 * call the shared writers, the later writes can overwrite keys that the earlier ones set. The
 * constructor caches the node, its series style and a ShapeContext built from them; writeOutline
 * and writeAxes use that context.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ArgbColor;
import imaging.Cast;
import imaging.Checks;
import imaging.MathUtil;
import imaging.Units;

class ChartExporter2 {
	private Container source;
	private DmlNode sheet;
	private RenderSettings layout;
	private ShapeContext drawer;

	/**
	 * The drawer has to be created last, because createDrawer reads layout.
	 */
	private ChartExporter2(Container element) {
		source = element;
		sheet = element.getDmlNode();
		layout = ((PictureNodeBase) element.getDmlNode()).getColor();
		drawer = createDrawer();
	}

	//---- Export ----

	/** Writes the drawing and axis properties of nodes of kind 0, 2 or 8. */
	static void export(Container element) throws Exception {
		// Nodes of any other kind produce no output.
		switch (element.getDmlNode().getKind()) {
			case 0:
			case 2:
			case 8:
				ChartExporter2 exporter = new ChartExporter2(element);
				exporter.writeDrawing(element.getDrawingProps());
				exporter.writeAxes(element.getAxisProps());
				break;
		}
	}

	//---- Drawing ----

	private void writeDrawing(PropertyMap props) throws Exception {
		// For kind 2 the blip is written with alternate true, so its raw data goes to key 4102 and
		// not 4111.
		if (source.getDmlNode().getKind() == 2) {
			props.put(4155, 75);

			PictureNode p = (PictureNode) sheet;
			if (p.getBlip() != null) {
				writeFillOption(props, (ShapeFill) p.getBlip(), true);
			}
		}

		PictureNodeBase src = (PictureNodeBase) sheet;

		// Text body settings are written only for kinds 0 and 8, and only when a text shape
		// exists.
		if (source.getDmlNode().getKind() == 0 || source.getDmlNode().getKind() == 8) {
			TextShape textShape = ((RenderOptions) src).getGeometry();
			if (textShape != null) {
				ChartProperties2 textProps = textShape.getTextBody().getProperties();
				props.put(133, textProps.getWrapType());
				props.put(135, ShapeConverter.normalizeMode(textProps.getAnchor()));
				props.put(136, ShapeConverter.mapFillMode(textProps.getVerticalType()));
				// A flagged node overrides the value written to key 136 on the line above with 4.
				if (src.isFlagged())
					props.put(136, 4);
				PageMargins margins = textProps.getGrid();
				props.put(129, margins.getMarginTop());
				props.put(130, margins.getMarginBottom());
				props.put(131, margins.getMarginRight());
				props.put(132, margins.getMarginLeft());
				EmptyNodeStub axisExtension = Cast.cast(textProps.getAxis(), EmptyNodeStub.class);
				if (axisExtension != null) {
					props.put(190, true);
				}
			}
		}

		props.put(772, src.getPageIndex());
		// An empty font collection skips the series format, so key 508 is not set here.
		if (src.getFont().getCount() > 0)
			writeSeriesFormat(props, src.getFont());

		// The main fill is written before the outline fill, so where their keys overlap (384/385,
		// 442) the outline fill's values win.
		writeFillSpec(props, src.getFill());
		writeFillOption(props, src.getOutlineFill(), false);
	}

	/**
	 * A solid fill writes keys 452/448. Only kind-2 nodes whose colour is not opaque white also
	 * get the same line format under keys 4106 to 4109 and lose key 508.
	 */
	private void writeFillSpec(PropertyMap props, ShapeFill fill) {
		if (fill instanceof SeriesPlot) {
			writeSolidFill(props, (SeriesPlot) fill, true);
			ArgbColor color = ShapeConverter.resolveColor((SeriesPlot) fill, source.getTheme());
			// only node kind 2 copies a non-white solid fill to the four line styles
			if (sheet.getKind() != 2 || ArgbColor.sameColor(color, ArgbColor.fromArgb(255, 255, 255, 255)))
				return;
			LineFormat2 lineFormat = new LineFormat2(1, 6, color);
			props.put(4107, lineFormat);
			props.put(4109, lineFormat);
			props.put(4106, lineFormat);
			props.put(4108, lineFormat);
			props.remove(508);
		}
		if (fill instanceof DefaultPaint) {
			props.replace(508, false);
		}
	}

	/**
	 * Each type test is independent, so one object that matched several types would run every
	 * matching writer. A null fill matches none of them.
	 */
	private void writeFillOption(PropertyMap props, ShapeFill fill, boolean alternate) throws Exception {
		if (fill instanceof DefaultPaint) {
			props.put(443, false);
		}

		if (fill instanceof SeriesPlot) {
			writeSolidFill(props, (SeriesPlot) fill, false);
		}

		if (fill instanceof ShapeProperties4)
			writeTextBody(props, (ShapeProperties4) fill, alternate);

		if (fill instanceof GradientFill2)
			writeOutline(props, (GradientFill2) fill);

		if (fill instanceof GradientFill)
			writeGradient(props, (GradientFill) fill);
	}

	/**
	 * alternate picks key pair 452/448, and otherwise pair 384/385; in both cases 0 goes to the
	 * first key and the resolved colour to the second.
	 */
	private void writeSolidFill(PropertyMap props, SeriesPlot plot, boolean alternate) {
		ArgbColor color = ShapeConverter.resolveColor(plot, source.getTheme());
		if (alternate) {
			props.put(452, 0);
			props.put(448, color);
		}
		else {
			props.put(384, 0);
			props.put(385, color);
		}
	}

	/**
	 * The four padding values are converted to stored units. For each child effect of kind 15, the
	 * point's x goes to key 265 as a percentage and its y to key 264, so the last such effect
	 * wins.
	 */
	private static void writeTextBody(PropertyMap props, ShapeProperties4 shape, boolean alternate) {
		ShapeData data = shape.getAltPaint();
		if (data.getRawData() != null) {
			props.put(alternate ? 4102 : 4111, data.getRawData());
		}
		if (Checks.hasText(data.getFilePath())) {
			props.put(4104, data.getFilePath());
		}
		props.put(442, shape.isHidden());

		PaddingRect padding = shape.getEffects();
		props.put(258, Units.toStoredUnits(padding.getBottom()));
		props.put(256, Units.toStoredUnits(padding.getRight()));
		props.put(259, Units.toStoredUnits(padding.getTop()));
		props.put(257, Units.toStoredUnits(padding.getLeft()));

		if (data.getChildren().size() > 0) {
			for (DmlEffect effect : (ArrayList<DmlEffect>) data.getChildren()) {
				if (effect.getKind() == 15) {
					NormalizedPoint offset = (NormalizedPoint) effect;
					double x = offset.getX();
					double y = offset.getY();
					double px = StringUtil.toPercent(x);
					double py = StringUtil.toEscherContrast(y);
					props.put(265, Units.toStoredUnits(px));
					props.put(264, Units.toStoredUnits(py));
				}
			}
		}

		// Glow padding is rounded to whole numbers under keys 401 to 404.
		if (shape.getShadow() instanceof GlowEffect2) {
			props.put(446, true);
			PaddingRect glowPadding = ((GlowEffect2) shape.getShadow()).getPadding();
			props.put(401, MathUtil.roundToInt(glowPadding.getBottom()));
			props.put(402, MathUtil.roundToInt(glowPadding.getRight()));
			props.put(403, MathUtil.roundToInt(glowPadding.getTop()));
			props.put(404, MathUtil.roundToInt(glowPadding.getLeft()));
		}
		else if (shape.getShadow() instanceof ShadowEffect) {

		}
	}

	/**
	 * Writes the gradient stops, the rotate flag and the colour from the drawer. For a preset
	 * geometry, key 384 is set from its shape type. For a bounds algorithm, the angle in fixed
	 * units goes under 395, and key 384 becomes 7 when rotated and 10 when not; if both tests
	 * matched, that value would win.
	 */
	private void writeOutline(PropertyMap props, GradientFill2 outline)
		throws Exception {
		props.put(407, ShapeConverter.buildStops(outline.getStops(), source.getTheme()));
		props.put(442, outline.isRotate());

		props.put(385, outline.parseColorSpec(drawer));

		if (outline.getAlgorithm() instanceof PresetShapeGeometry)
			props.put(384, ShapeConverter.mapAlignment(((PresetShapeGeometry) outline.getAlgorithm()).getShapeType()));

		if (outline.getAlgorithm() instanceof GeometryBounds) {
			GeometryBounds pattern = (GeometryBounds) outline.getAlgorithm();
			props.put(395, Units.toFixed(pattern.getBounds().toDegrees()));

			if (pattern.isRotated())
				props.put(384, 7);
			else
				props.put(384, 10);
		}
	}

	/**
	 * A fill of this type always sets key 384 to 1, then writes its two colours to keys 385 and
	 * 387.
	 */
	private void writeGradient(PropertyMap props, GradientFill gradient) {
		props.put(384, 1);
		props.put(385, gradient.getSecondColor().resolve(source.getTheme(), null));
		props.put(387, gradient.getAltPaint().resolve(source.getTheme(), null));
	}

	private static void writeTransform(PropertyMap props, ShapeFrame frame) {
		props.put(4096, frame.getType());
		props.put(4, ShapeConverter.toRotationUnits(frame.getRotation()));
		props.put(260, frame.getWidth());
		props.put(261, frame.getHeight());
	}

	//---- Series Styling ----

	private void writeSeriesFormat(PropertyMap props, TextLabel format) {
		// Key 508 is set first because writeFillSpec at the end may remove it (kind 2, non-white
		// solid) or replace it.
		props.put(508, true);

		// A zero base is left unwritten; any other value is rounded to an int.
		if (!MathUtil.isZero(format.getBase()))
			props.put(459, MathUtil.roundToInt(format.getBase()));

		// A PointPath layer is stored under key 462 itself and also clears key 463. A
		// DashPatternStyle layer stores its dash style under 462 instead.
		if (format.getLayer() instanceof PointPath) {
			props.put(462, format.getLayer());
		}

		DashPatternStyle indexedColor = Cast.cast(format.getLayer(), DashPatternStyle.class);
		if (indexedColor != null) {
			props.put(462, indexedColor.getDashStyle());
		}

		if (format.getLayer() instanceof PointPath)
			props.put(463, null);

		props.put(461, format.getMode());

		props.put(505, format.isReversed());

		props.put(471, format.getAlignmentCode());

		// An offset of 255 is never written.
		if (format.getOffset() != 255)
			props.put(470, format.getOffset());

		// Start and end markers each write their type, length and width only when present.
		Margin marginStart = format.getMarginStart();
		if (marginStart != null) {
			props.put(464, marginStart.getType());
			props.put(467, marginStart.getLength());
			props.put(466, marginStart.getWidth());
		}

		PlotAction marginEnd = format.getMarginEnd();
		if (marginEnd != null) {
			props.put(465, marginEnd.getType());
			props.put(469, marginEnd.getLength());
			props.put(468, marginEnd.getWidth());
		}

		// Only a positive miter limit (16.16) is stored; a zero or negative scale writes nothing.
		int emu = Units.toFixed(format.getScale());
		if (emu > 0)
			props.put(460, emu);

		writeFillSpec(props, format.getRenderer());
	}

	//---- Structure ----

	/** Writes the series style's format and fill, if there is a series style. */
	private void writeAxes(PropertyMap props) throws Exception {
		if (layout != null) {
			writeSeriesFormat(props, layout.createPrimary(drawer));
			writeFillOption(props, layout.createSecondary(drawer), false);
		}
	}

	/**
	 * Fills come from EmptyStyleSource (always null), theme-based styles from the node's theme,
	 * and the series style from layout, which may be null.
	 */
	private ShapeContext createDrawer() {
		return new ShapeContext(new EmptyStyleSource(), new ThemeStyleSource(source.getTheme(), null), layout);
	}

	private class EmptyStyleSource implements RadialRenderable {
		@Override
		public ShapeFill resolveFill() {
			return null;
		}
	}
}
