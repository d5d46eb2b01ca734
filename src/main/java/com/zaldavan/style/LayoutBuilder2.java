/*
 * Draws one plane's plot in three steps that layout runs in order. measureAll prepares the axes,
 * builds or reuses a canvas per series group and hands every canvas the largest padding any of
 * them asked for. emitRoot then draws the root path from that padding, and layoutAll draws each
 * group's layers inside its canvas clip. All output goes into a Descriptor pushed on the
 * ChartContext stack and finally translated to the bounds' origin.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Matrix;
import imaging.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class LayoutBuilder2 {

	private LayoutContainer rootBox;
	private PlaneHost owner;
	private ChartContext context;
	private Bounds bounds;
	private Bounds containerBounds;
	/**
	 * Canvases keyed by nodeKey, so stacking groups on the same axis pair share one canvas and
	 * every non-stacking group shares the key 0 canvas.
	 */
	private HashMap nodeCache = new HashMap();

	LayoutBuilder2(PlaneHost plane, ChartContext model, Bounds r) {
		owner = plane;
		rootBox = owner.getPlot();

		containerBounds = r;

		bounds = TextMetrics.computeBounds(r, rootBox.getStyleRef(),
				model);

		context = model;
	}

	void layout() throws Exception {

		Descriptor desc = new Descriptor();
		context.push(desc);

		// Measuring must come first, because emitRoot sizes the root path from the padding maxima
		// that measureAll collects.
		measureAll();

		emitRoot();

		layoutAll();

		// The transform is attached once drawing is done; it shifts all content, drawn relative to
		// 0,0, to the bounds' origin.
		desc.setTransform(new Matrix());
		desc.getTransform().translate(bounds.getX(), bounds.getY());

		context.pop();
	}

	private void emitRoot() throws Exception {

		RadialPlotBase rule = chooseRootRule();

		Path path = Path.fromBounds(getRootBounds());

		ShapeStyle holder = rootBox.getStyleHolder();

		TextMetrics.applyLabelStyle(path, holder, null, rule, 1);

		context.peekElement().add((Drawable) path);
	}

	private RadialPlotBase chooseRootRule() {

		// A lone group of type 7, 8, 9 or 12, the types that get a PolarPlane canvas, uses the
		// span rule instead of the compact or default one.
		if (rootBox.getSeries().size() == 1) {
			DataSeries2 set = (DataSeries2) rootBox.getSeries().get(0);
			if (set.getType() == 7 || set.getType() == 8
					|| set.getType() == 9 || set.getType() == 12) {
				return context.getLayout().getSpanRule();
			}
		}

		if (owner.getPlotSettings() != null) {
			return context.getLayout().getCompactRule();
		} else {
			return context.getLayout().getDefaultRule();
		}
	}

	/**
	 * Largest padding any measured canvas asked for; these start at zero and only grow.
	 */
	private float padRight;
	private float padBottom;
	private float padLeft;
	private float padTop;

	private void measureAll() throws Exception {

		rootBox.layoutChildren(bounds, context);

		for (DataSeries2 set : (ArrayList<DataSeries2>) rootBox.getSeries()) {
			if (set.getLayers().size() == 0) {
				continue;
			}

			Canvas node = getOrCreateNode(set);

			accumulateBounds(node);
		}

		// A second pass is needed because the maxima are only known after every canvas is
		// measured; with left pads of 12 and 30, both canvases get 30.
		for (Iterator it = nodeCache.entrySet().iterator(); it.hasNext();) {
			Canvas node = (Canvas) ((Map.Entry) it.next()).getValue();

			node.ensurePadding(padLeft, padRight, padTop, padBottom);
		}
	}

	private void accumulateBounds(Canvas node) {
		padLeft = Math.max(padLeft, node.getPadLeft());
		padRight = Math.max(padRight, node.getPadRight());
		padTop = Math.max(padTop, node.getPadTop());
		padBottom = Math.max(padBottom, node.getPadBottom());
	}

	private Canvas getOrCreateNode(DataSeries2 set) throws Exception {

		Long id = nodeKey(set);
		Canvas node = (Canvas) nodeCache.get(id);
		if (node != null) {
			return node;
		}

		switch (set.getType()) {
		case 5: {
			node = new PolarRingPlot((Settings2) set, context, bounds,
					hasNoBaseSize());
			break;
		}
		case 7:
		case 8:
		case 9:
		case 12: {
			node = new PolarPlane(owner, context, bounds, containerBounds
					.getLocation(), hasNoBaseSize());
			break;
		}
		case 13:
		case 14: {
			node = new FlexRowLayout(owner, (SettingsExt) set, context, bounds,
					hasNoBaseSize());
			break;
		}
		default:
			node = set.isRadialType() ? new PathCanvas(owner,
					(SettingsExt) set, context, bounds, hasNoBaseSize())
					: new PathCanvasExt(owner, (Settings2) set, context, bounds,
							hasNoBaseSize());
			break;
		}
		nodeCache.put(id, node);
		return node;
	}

	/**
	 * Packs the primary axis id into the high 32 bits and the secondary into the low ones; ids 3
	 * and 5 give 12884901893.
	 */
	private static long nodeKey(DataSeries2 set) {
		if (!set.supportsStacking()) {
			return 0L;
		}

		Settings2 settings = (Settings2) set;
		int primary = settings.primaryAxis().getId();
		int sec = settings.secondaryAxis().getId();

		return ((long) primary << 32) + sec;
	}

	private void layoutAll() throws Exception {

		for (DataSeries2 set : (ArrayList<DataSeries2>) rootBox.getSeries()) {
			layoutNode(set);
		}
	}

	private void layoutNode(DataSeries2 set) throws Exception {

		if (set.getLayers().size() == 0) {
			return;
		}

		Canvas node = getOrCreateNode(set);

		node.prepare();

		node.draw();

		Descriptor desc = new Descriptor();

		if (!node.getClipBounds().isEmpty()) {
			desc.setType(Path.fromBounds(node.getClipBounds()));
		}

		context.push(desc);
		set.renderLayers(node, context);
		context.pop();

		set.prepareLayers(context);

		node.complete();
	}

	Bounds getRootBounds() {

		// With plot settings the root path fills the whole bounds from 0,0; otherwise it is inset
		// by the padding, e.g. width 400 with pads 30 and 10 gives x 30 and width 360.
		if (owner.getPlotSettings() != null) {
			return new Bounds(0, 0, bounds.getWidth(), bounds.getHeight());
		} else {
			return new Bounds(padLeft, padTop, getAvailableWidth(),
					getAvailableHeight());
		}
	}

	private float getAvailableWidth() {
		return bounds.getWidth() - (padLeft + padRight);
	}

	private float getAvailableHeight() {
		return bounds.getHeight() - (padTop + padBottom);
	}

	/**
	 * True only when a manual layout exists and its layout target is 0; every canvas constructor
	 * receives it.
	 */
	private boolean hasNoBaseSize() {
		return rootBox.getStyleRef() != null && rootBox.getStyleRef()
				.getLayoutTarget() == 0;
	}
}
