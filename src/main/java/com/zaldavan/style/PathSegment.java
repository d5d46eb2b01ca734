/*
 * Models one chart series: its values, categories, labels and data labels in SeriesHolder objects,
 * a line format, a point-format list, per-point entries, trendline attachments and axis data split
 * by scale. The SeriesHolder getters and both format getters create their object on first access,
 * so they do not return null, and the ObjectSettings methods delegate to the line format. copy
 * builds a deep copy that rebinds trendlines and points to the new series but keeps the same
 * chart. prepareForRender fills empty value and category data with generated points, mirrors
 * categories into the label holder and refreshes the points.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

/**
*
* describes a chart series with its data sources, points and formatting
*
*/
public class PathSegment implements ObjectSettings, Cloneable {
	 /**
	  * Position of the series; getName shows it plus one when no name entry is set.
	  */
	 private int index;
	  private int pointCount;
	  /**
	   * Backs isCurved and setSmooth; isEnabled and setEnabled use the line format instead.
	   */
	  private boolean enabled;
	  /**
	   * Set by setSmooth and reported by hasExplicitFlag; nothing here clears it.
	   */
	  private boolean explicitlySet;
	  private boolean visible = true;
	  private int markerSize = 6;
	  private SeriesHolder values;
	  private SeriesHolder categories;
	  private SeriesHolder labels;
	  private SeriesHolder dataLabels;
	  private CellList pointFormat;
	  private ArrayList attachments = new ArrayList();
	  private SeriesTitle nameEntry;
	  private SeriesPoint lineFormat;
	  private PageCollection points = new PageCollection(this);
	  private SeriesFormat primaryAxisData;
	  private SeriesFormat secondaryAxisData;
	  /**
	   * Passed to the lazily built line and point formats, receives the empty-name notice and
	   * supplies the first layer for resolveValues; copies share it.
	   */
	  private DataSeries2 chart;

	  /**
	   * Creates and new instance of PathSegment
	   */
	  PathSegment(DataSeries2 chart) {
	    this.chart = chart;
	  }

	  void setChart(DataSeries2 chart) {
	    this.chart = chart;
	  }

	  PathSegment copy() {
	    // clone gives a field-by-field copy that shares every object, so each block below swaps a
	    // shared part for its own copy; fields left untouched, such as chart, stay shared.
	    PathSegment copy = (PathSegment) cloneObject();
	    if (lineFormat != null) {
	      copy.lineFormat = lineFormat.duplicate();
	    }
	    if (values != null) {
	      copy.values = values.copy();
	    }
	    if (categories != null) {
	      copy.categories = categories.copy();
	    }
	    if (labels != null) {
	      copy.labels = labels.copy();
	    }
	    if (dataLabels != null) {
	      copy.dataLabels = dataLabels.copy();
	    }
	    if (primaryAxisData != null) {
	      copy.primaryAxisData = primaryAxisData.copy();
	    }
	    if (secondaryAxisData != null) {
	      copy.secondaryAxisData = secondaryAxisData.copy();
	    }
	    if (nameEntry != null) {
	      copy.nameEntry = nameEntry.copy();
	    }
	    if (pointFormat != null) {
	      copy.pointFormat = pointFormat.copy();
	    }
	    if (attachments != null) {
	      ArrayList list = new ArrayList();
	      for (Iterator iterator = attachments.iterator(); iterator.hasNext();) {
	        // Each copied trendline is pointed at the new series so it does not stay tied to the
	        // original.
	        Trendline trendline = ((Trendline) iterator.next()).copy();
	        trendline.setSeries(copy);
	        ListUtils.addAndGetIndex(list, trendline);
	      }
	      copy.attachments = list;
	    }
	    if (points != null) {
	      // The new collection is bound to the copy and filled with duplicated points.
	      PageCollection pages = new PageCollection(copy);
	      for (Iterator iterator = points.iterator(); iterator.hasNext();) {
	        pages.addPage(((SeriesPoint) iterator.next()).duplicate());
	      }
	      copy.points = pages;
	    }
	    return copy;
	  }

	  /**
	   * Returns the format of this series, creating it on first use.
	   *
	   * @return Format of the series.
	   */
	  SeriesPoint getLineFormat() {
	    // Created with the chart, so the delegating settings methods never see null.
	    if (lineFormat == null) {
	      lineFormat = new SeriesPoint(chart);
	    }
	    return lineFormat;
	  }

	  /** @see #setCount(int) */
	  @Override
	  public int getCount() {
	    return getLineFormat().getCount();
	  }

	  /** @see #getCount() */
	  @Override
	  public void setCount(int value) {
	    getLineFormat().setCount(value);
	  }

	  /** @see #setEnabled(boolean) */
	  @Override
	  public boolean isEnabled() {
	    return getLineFormat().isEnabled();
	  }

	  /** @see #isEnabled() */
	  @Override
	  public void setEnabled(boolean value) {
	    getLineFormat().setEnabled(value);
	  }

	  @Override
	  public JpegOptions getValue() {
	    return getLineFormat().getValue();
	  }

	  /** @see #setSet(boolean) */
	  @Override
	  public boolean isSet() {
	    return getLineFormat().isSet();
	  }

	  /** @see #isSet() */
	  @Override
	  public void setSet(boolean value) {
	    getLineFormat().setSet(value);
	  }

	  /**
	   * Returns the collection of SeriesPoint objects, which define
	   * properties for series points.
	   *
	   * @return The collection of points.
	   */
	  public PageCollection getPoints() {
	    return points;
	  }

	  /** @see #setName(String) */
	  public String getName() {
	    // With no name entry the text is built from getSeriesIndex() + 1, so index 2 puts 3 in
	    // place of the placeholder.
	    return getNameEntry() == null ? StringUtils2.format("Series {0}", new Object[] { Integer.valueOf(getSeriesIndex() + 1) }) : getNameEntry()
	        .getText();
	  }

	  /** @see #getName() */
	  public void setName(String value) {
	    // A value without text removes the name entry, so getName falls back to the generated
	    // name, and a notice with code 1 goes to the chart.
	    if (!Checks.hasText(value)) {
	      setNameEntry((SeriesTitle) null);
	      chart.setLabel(1, "Series name cannot be empty, name as Series plus one based index will be generated.");
	      return;
	    }
	    if (getNameEntry() == null) {
	      setNameEntry(new SeriesTitle());
	    }
	    getNameEntry().setLiteralText(value);
	  }

	  /**
	   * Hidden series are left out of the drawing, the data labels and the legend.
	   */
	  boolean isVisible() {
	    return visible;
	  }

	  void setVisible(boolean value) {
	    visible = value;
	  }

	  /** @see #setSmooth(boolean) */
	  public boolean isCurved() {
	    return enabled;
	  }

	  /** @see #isCurved() */
	  public void setSmooth(boolean value) {
	    enabled = value;
	    explicitlySet = true;
	  }

	  
	  public CellList getPointFormat() {
	    if (pointFormat == null) {
	      pointFormat = new CellList(chart);
	    }
	    return pointFormat;
	  }

	  void setPointFormat(CellList value) {
	    pointFormat = value;
	  }

	 
	  /**
	   * Scale 0 fills the primary slot and any other scale fills the secondary one; a second call
	   * with the same scale replaces the earlier data.
	   */
	  void addAxisData(SeriesFormat axisData) {
	    axisData.setSource(this);
	    switch (axisData.getScale()) {
	    case 0:
	      primaryAxisData = axisData;
	      break;
	    default:
	      secondaryAxisData = axisData;
	    }
	  }

	 
	  void addAttachment(Trendline trendline) {
	    trendline.setSeries(this);
	    ListUtils.addAndGetIndex(attachments, trendline);
	  }

	  
	  /**
	   * Values and categories get generated points before the categories are mirrored, so the
	   * label holder receives those points too; the pages are refreshed last.
	   */
	  void prepareForRender() {
	    initializeDataRefs(getValues());
	    initializeDataRefs(getCategories());
	    applyCategoryCache();
	    getPoints().refreshPages();
	  }

	  /**
	   * Runs only when data exists and has no points yet. It marks the range fixed and adds one
	   * FixedValuePoint per counted item, so a count of 3 yields (0,1), (1,2) and (2,3).
	   */
	  private static void initializeDataRefs(SeriesHolder holder) {
	    if (holder.getData() == null || holder.getData().getPoints().size() != 0) {
	      return;
	    }
	    holder.setRangeFixed(true);
	    for (int i = 0; i < holder.getData().getCount(); i++) {
	      holder.getData().getPoints().setAt(i, new FixedValuePoint(i, i + 1));
	    }
	  }

	  /**
	   * Replaces the label data with a new series of the same type, cache flag, formula and count,
	   * copies any data source, then copies each category point. Null points are skipped, so the
	   * result may hold fewer points than the count.
	   */
	  private void applyCategoryCache() {
	    if (getCategories().getData() == null) {
	      return;
	    }
	    getLabelData().setData(new DataSeries(getCategories().getData().getType(), getCategories().getData().isCached()));
	    getLabelData().getData().setFormula(getCategories().getData().getFormula());
	    getLabelData().getData().setCount(getCategories().getData().getCount());
	    if (getCategories().getDataSource() != null) {
	      getLabelData().setDataSource(getCategories().getDataSource().copy());
	    }
	    for (int i = 0; i < getCategories().getData().getCount(); i++) {
	      DataPoint point = getCategories().getPoint(i);
	      if (point != null) {
	        getLabelData().getData().addPoint(point.copy());
	      }
	    }
	  }

	  int getSeriesIndex() {
	    return index;
	  }

	  
	  void setSeriesIndex(int value) {
	    index = value;
	  }

	  /**
	   * @see #setPointCount(int)
	   */
	  int getPointCount() {
	    return pointCount;
	  }

	 
	  void setPointCount(int value) {
	    pointCount = value;
	  }

	  
	  boolean hasExplicitFlag() {
	    return explicitlySet;
	  }

	  /**
	   * @see #setMarkerSize(int)
	   */
	  int getMarkerSize() {
	    return markerSize;
	  }

	  
	  void setMarkerSize(int value) {
	    markerSize = value;
	  }

	  
	  /**
	   * When this series' values are empty or fixed, the values of the chart's first layer are
	   * used instead.
	   */
	  SeriesHolder resolveValues() {
	    return getValues().isEmptyOrFixed() ? chart.getFirstLayer().getValues() : getValues();
	  }

	  SeriesHolder getValues() {
	    if (values == null) {
	      values = new SeriesHolder();
	    }
	    return values;
	  }

	  SeriesHolder getCategories() {
	    if (categories == null) {
	      categories = new SeriesHolder();
	    }
	    return categories;
	  }

	 
	  SeriesHolder getLabelData() {
	    if (labels == null) {
	      labels = new SeriesHolder();
	    }
	    return labels;
	  }

	  
	  /**
	   * A positive category count wins, then a positive value count, else 0.
	   */
	  int getItemCount() {
	    if (getCategories().getData() != null && getCategories().getData().getCount() > 0) {
	      return getCategories().getData().getCount();
	    }
	    if (getValues().getData() != null && getValues().getData().getCount() > 0) {
	      return getValues().getData().getCount();
	    }
	    return 0;
	  }

	  
	  SeriesHolder getDataLabels() {
	    if (dataLabels == null) {
	      dataLabels = new SeriesHolder();
	    }
	    return dataLabels;
	  }

	  
	  SeriesFormat getPrimaryAxisData() {
	    return primaryAxisData;
	  }

	 
	  SeriesFormat getSecondaryAxisData() {
	    return secondaryAxisData;
	  }

	 
	  ArrayList getAttachments() {
	    return attachments;
	  }

	  
	  SeriesTitle getNameEntry() {
	    return nameEntry;
	  }

	  
	  void setNameEntry(SeriesTitle value) {
	    nameEntry = value;
	  }

	  
	  DataSeries2 getChart() {
	    return chart;
	  }

	  
	  /**
	   * Counts filtered category items rather than the stored count.
	   */
	  boolean hasCategoryCache() {
	    return categories.getData() != null && categories.getData().getFilteredCount() > 0;
	  }

	  /**
	   * clone is declared to throw a checked exception, which is rethrown unchecked.
	   */
	  protected Object cloneObject() {
	    try {
	      return clone();
	    } catch (CloneNotSupportedException e) {
	      throw new IllegalStateException(e);
	    }
	  }
}
