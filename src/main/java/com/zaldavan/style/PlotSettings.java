/*
 * Mutable holder for a plot's order, width, height, fill, border, shadow and marker, filled in
 * through setters.
 */
package com.zaldavan.style;

class PlotSettings extends ModelBase {

	/**
	 * Defaults to 0 until setOrder is called.
	 */
	private int order;

	/**
	 * Width and height can be written here but have no getters in this class.
	 */
	private double width;

	private double height;

	/**
	 * Fill, border, shadow and marker stay null until their setters run, and the getters return
	 * the stored objects as given.
	 */
	private FillFormat fill;

	private BorderFormat border;

	private ChartSpec shadow;

	private ChartPosition marker;

	public PlotSettings(StyleRegistry2 reg) {
		super(reg);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public FillFormat getFill() {
		return fill;
	}

	public void setFill(FillFormat fill) {
		this.fill = fill;
	}

	public BorderFormat getBorder() {
		return border;
	}

	public void setBorder(BorderFormat border) {
		this.border = border;
	}

	public ChartSpec getShadow() {
		return shadow;
	}

	public void setShadow(ChartSpec shadow) {
		this.shadow = shadow;
	}

	public ChartPosition getMarker() {
		return marker;
	}

	public void setMarker(ChartPosition marker) {
		this.marker = marker;
	}

}
