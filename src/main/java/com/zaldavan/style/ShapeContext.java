/*
 * Per-shape state passed to fill and effect code. It holds the owner, render context and settings
 * given at construction, plus bounds, a paint style, a path and four doubles set afterwards.
 * Bounds starts as an empty Bounds rather than null; the other mutable fields start as null or 0.
 * createPath returns the render context's theme on every call, with nothing kept here.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Path;

class ShapeContext {
	private PathItem paintStyle;
	private Path path;
	private RadialRenderable owner;
	private RenderContext3 context;
	/**
	 * Non-null default, so getBounds gives a usable value before setBounds.
	 */
	private Bounds bounds = new Bounds();
	private double offsetX;
	private double offsetY;
	private double scaleX;
	private double scaleY;
	private RenderSettings settings;

	public ShapeContext(RadialRenderable owner, RenderContext3 context, RenderSettings settings) {
		this.settings = settings;
		this.owner = owner;
		this.context = context;
	}

	public RadialRenderable getOwner() {
		return owner;
	}

	public FontTable createPath() throws Exception {
		return context.getTheme();
	}

	public PathItem getPaintStyle() {
		return paintStyle;
	}

	public void setPaintStyle(PathItem paintstyle) {
		paintStyle = paintstyle;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public double getScaleX() {
		return scaleX;
	}

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	/**
	 * Returns the path set by setPath; the value passed to setScaleY is only stored.
	 */
	public Path getScaleY() {
		return path;
	}

	public void setPath(Path Path) {
		this.path = Path;
	}

	public RenderSettings getContext() {
		return settings;
	}
}
