package com.zaldavan.style;

import imaging.Part;
import java.util.ArrayList;

/**
 * The chart space of a DrawingML chart: the chart itself with its shape and text properties, the
 * chart style, the embedded or linked workbook and the theme, colour and style parts that travel
 * with it.
 */
class ChartSeries extends DmlNode {
    /**
     * Fixed when the chart is made.
     */
    private final String id;
    private ShapeFrame frame;
    private boolean hidden;
    private String title;
    private boolean selected;
    /**
     * c:style defaults to 2. ChartBuilder uses it only when c14:style is absent.
     */
    private int columnCount = 2;
    /**
     * -1 marks c14:style as not given; ChartBuilder then falls back to c:style.
     */
    private int baseline = -1;
    private ColorMapOverride colorMapOverride;
    private PivotSource marker;
    private FlagSet errorBars;
    private PlaneHost labels;
    private ShapeStyle shapeStyle;
    private SeriesGroup dataSource;
    /**
     * Object, because it holds either of the part kinds named at getTextBody.
     */
    private Object textBody;
    private String formula;
    /**
     * True until set otherwise.
     */
    private boolean autoUpdate = true;
    private FontScheme axis;
    private Part outline;
    private Part shadow;
    /**
     * A raw list, so entries of any type go in and callers cast what they take out.
     */
    private ArrayList points = new ArrayList();

    ChartSeries(String id) {
	this.id = id;
    }

    @Override
    public ShapeFrame getModel() {
	// Made on the first call and kept, so later calls return the same frame.
	if (frame == null) {
	    frame = new ShapeFrame();
	}

	return frame;
    }

    @Override
    int getKind() {
	// Fixed kind code for a chart.
	return 6;
    }

    /** c:date1904. */
    boolean isHidden() {
	return hidden;
    }

    void setHidden(boolean hidden) {
	this.hidden = hidden;
    }

    /** c:lang, the editing language. */
    String getTitle() {
	return title;
    }

    void setTitle(String title) {
	this.title = title;
    }

    /** c:roundedCorners. */
    boolean isSelected() {
	return selected;
    }

    void setSelected(boolean selected) {
	this.selected = selected;
    }

    /** c:style, 2 when not given. */
    int getColumnCount() {
	return columnCount;
    }

    void setColumnCount(int columnCount) {
	this.columnCount = columnCount;
    }

    /** c14:style, negative when not given. */
    int getBaseline() {
	return baseline;
    }

    void setBaseline(int baseline) {
	this.baseline = baseline;
    }

    ColorMapOverride getColorMapOverride() {
	return colorMapOverride;
    }

    void setColorMapOverride(ColorMapOverride colorMapOverride) {
	this.colorMapOverride = colorMapOverride;
    }

    /** c:pivotSource. */
    PivotSource getMarker() {
	return marker;
    }

    void setMarker(PivotSource marker) {
	this.marker = marker;
    }

    /** c:protection. */
    FlagSet getErrorBars() {
	return errorBars;
    }

    void setErrorBars(FlagSet errorBars) {
	this.errorBars = errorBars;
    }

    /** c:chart. */
    PlaneHost getLabels() {
	return labels;
    }

    void setLabels(PlaneHost labels) {
	this.labels = labels;
	// A null host is stored as given, with nothing linked to this chart.
	if (labels != null)
	    labels.setStyles(this);
    }

    /** c:spPr. */
    ShapeStyle getShapeStyle() {
	return shapeStyle;
    }

    void setShapeStyle(ShapeStyle shapeStyle) {
	this.shapeStyle = shapeStyle;
    }

    /** c:txPr. */
    SeriesGroup getDataSource() {
	return dataSource;
    }

    void setDataSource(SeriesGroup dataSource) {
	this.dataSource = dataSource;
    }

    /** The embedded workbook: an ActiveXXmlPart or a DlOleObject; null when the data is linked. */
    Object getTextBody() {
	return textBody;
    }

    void setTextBody(Object textBody) {
	this.textBody = textBody;
    }

    /** The target of a linked workbook. */
    String getFormula() {
	return formula;
    }

    void setFormula(String formula) {
	this.formula = formula;
    }

    /** c:externalData/c:autoUpdate. */
    boolean isAutoUpdate() {
	return autoUpdate;
    }

    void setAutoUpdate(boolean autoUpdate) {
	this.autoUpdate = autoUpdate;
    }

    /** The theme override part. */
    FontScheme getAxis() {
	return axis;
    }

    void setAxis(FontScheme axis) {
	this.axis = axis;
    }

    /** The chart colour part. */
    Part getOutline() {
	return outline;
    }

    void setOutline(Part outline) {
	this.outline = outline;
    }

    /** The chart style part. */
    Part getShadow() {
	return shadow;
    }

    void setShadow(Part shadow) {
	this.shadow = shadow;
    }

    /** c:extLst entries. */
    ArrayList getPoints() {
	return points;
    }
}
